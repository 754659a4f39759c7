package com.dalralix.dds2.greed.strategy;

import com.dalralix.api.INewsFilter;
import com.dalralix.dds3.transport.msg.news.NewsSource;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Conversions from the API's (strategy-facing) types to their transport (wire) counterparts.
 */
public final class TransportHelper {

    private TransportHelper() {
    }

    /**
     * @return the wire news sources of the same names, in the given order; null gives an empty set
     */
    public static Set<NewsSource> toTransportSources(Collection<INewsFilter.NewsSource> sources) {
        Set<NewsSource> result = new LinkedHashSet<NewsSource>();
        if (sources != null) {
            for (INewsFilter.NewsSource source : sources) {
                if (source != null) {
                    result.add(toTransportSource(source));
                }
            }
        }
        return result;
    }

    public static NewsSource toTransportSource(INewsFilter.NewsSource source) {
        switch (source) {
            case FXSPIDER_NEWS:
                return NewsSource.FXSPIDER_NEWS;
            case DJ_LIVE_CALENDAR:
                return NewsSource.DJ_LIVE_CALENDAR;
            case DALRALIX_WEBINAR:
                return NewsSource.DALRALIX_WEBINAR;
            default:
                throw new IllegalArgumentException("Unknown news source " + source);
        }
    }
}
