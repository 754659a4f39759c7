/*
 * Immutable time span with inclusive ends, compared and hashed by both ends, so equal spans can
 * serve as the same map or set key.
 */
package com.dalralix.charts.data.datacache.wrapper;

/**
 * A span of time from a start to an end, both in ms since the epoch.
 */
public class TimeInterval {

    private final long start;
    private final long end;

    public TimeInterval(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public boolean contains(long time) {
        // Both ends count: for [1000, 2000], 1000 and 2000 are inside and 2001 is not.
        return time >= start && time <= end;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeInterval && ((TimeInterval) o).start == start && ((TimeInterval) o).end == end;
    }

    @Override
    public int hashCode() {
        // Mixes both ends, as equals compares both, so equal intervals hash alike.
        return Long.hashCode(start) * 31 + Long.hashCode(end);
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + "]";
    }
}
