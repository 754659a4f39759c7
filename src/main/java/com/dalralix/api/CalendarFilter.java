package com.dalralix.api;

import java.util.Date;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

/**
 * A filter of economic calendar events: events of today's day or week ahead, of one type.
 */
public class CalendarFilter extends NewsFilter {

    private static final long serialVersionUID = 1L;

    /** Days ahead, starting at today's midnight UTC. */
    public enum TimeFrame implements ITimeFrame {
        DAY(1), WEEK(7);

        private final int days;

        TimeFrame(int days) {
            this.days = days;
        }

        @Override
        public TimeUnit getTimeUnit() {
            return TimeUnit.DAYS;
        }

        @Override
        public Date getFrom(long now) {
            return new Date(startOfDay(now));
        }

        @Override
        public Date getTo(long now) {
            return new Date(startOfDay(now) + TimeUnit.DAYS.toMillis(days));
        }
    }

    /** The calendar source, a day ahead, indicator events. */
    public CalendarFilter() {
        setNewsSources(EnumSet.of(NewsSource.DJ_LIVE_CALENDAR));
        setTimeFrame(TimeFrame.DAY);
        setType(Type.IEP);
    }
}
