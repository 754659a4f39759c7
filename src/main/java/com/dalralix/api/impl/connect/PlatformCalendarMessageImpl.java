/*
 * Wraps a calendar event from the news feed as a news message: the superclass keeps the header,
 * id, publish date, flags and tag sets, and the event itself is kept alongside for readers that
 * need its own fields.
 */
package com.dalralix.api.impl.connect;

import com.dalralix.api.ICalendarMessage;
import com.dalralix.dds3.transport.msg.news.CalendarEvent;
import com.dalralix.dds3.transport.msg.news.NewsSource;
import com.dalralix.dds4.transport.msg.types.GeoRegion;
import com.dalralix.dds4.transport.msg.types.MarketSector;
import com.dalralix.dds4.transport.msg.types.StockIndex;

import java.util.Set;

/**
 * A calendar event as the platform received it from the news server.
 */
public class PlatformCalendarMessageImpl extends PlatformNewsMessageImpl implements ICalendarMessage {

    private final CalendarEvent calendarEvent;

    public PlatformCalendarMessageImpl(CalendarEvent calendarEvent, String header, String id, long publishDate,
            boolean endOfStory, boolean hot, Set<String> currencies, Set<GeoRegion> geoRegions,
            Set<MarketSector> marketSectors, Set<StockIndex> stockIndicies) {
        // Content goes up as null, so getContent returns null and the event's details are read
        // from calendarEvent instead; the source is always the live calendar, whatever the caller
        // got.
        super(null, header, id, publishDate, endOfStory, hot, currencies, geoRegions, marketSectors, stockIndicies,
                NewsSource.DJ_LIVE_CALENDAR);
        this.calendarEvent = calendarEvent;
    }

    public CalendarEvent getCalendarEvent() {
        return calendarEvent;
    }
}
