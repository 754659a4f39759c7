package com.dalralix.charts.mappers.time;

/**
 * Maps the times of a chart's bars to x coordinates of its panels and back.
 */
public interface ITimeToXMapper {

    /** X of the middle of the bar the time falls into; NaN when the time is not shown. */
    float xt(long time);

    /** X of the time itself (between bar starts), also outside the bars shown. */
    float getPreciseXForTime(double time);

    /**
     * The time at the x.
     *
     * @param stickToCandle whether the start of the bar at the x is given instead
     */
    long tx(int x, boolean stickToCandle);

    /** The start time of the bar with the index (counted from the first bar shown). */
    long getTime(int barIndex);
}
