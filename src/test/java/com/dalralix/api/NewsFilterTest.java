/*
 * Checks that a news filter's start follows its time frame. There is none until a frame is set, it
 * is about now minus ten minutes for the last ten minutes, and it is the given date for a specific
 * date. A calendar filter's week starts at UTC midnight, lasts seven days and reads the live
 * calendar source.
 */
package com.dalralix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NewsFilterTest {

    @Test
    public void rangeFollowsTimeFrame() {
        NewsFilter filter = new NewsFilter();
        assertNull(filter.getFrom());
        filter.setTimeFrame(NewsFilter.TimeFrame.LAST_10_MINUTES);
        long from = filter.getFrom().getTime();
        long expected = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10);
        // A one-second tolerance covers the time between the filter reading the clock and this
        // test reading it.
        assertEquals(expected, from, 1000);
        filter.setTimeFrame(NewsFilter.TimeFrame.SPECIFIC_DATE);
        filter.setFrom(new Date(1000L));
        assertEquals(1000L, filter.getFrom().getTime());
    }

    @Test
    public void calendarWeekStartsAtMidnight() {
        CalendarFilter filter = new CalendarFilter();
        filter.setTimeFrame(CalendarFilter.TimeFrame.WEEK);
        long from = filter.getFrom().getTime();
        // Epoch milliseconds divisible by a whole day fall on midnight UTC.
        assertEquals(0, from % TimeUnit.DAYS.toMillis(1));
        assertEquals(TimeUnit.DAYS.toMillis(7), filter.getTo().getTime() - from);
        assertEquals(INewsFilter.NewsSource.DJ_LIVE_CALENDAR, filter.getNewsSources().iterator().next());
    }
}
