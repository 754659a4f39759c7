package com.dalralix.charts.mappers;

/**
 * Maps chart data to the screen of a chart panel and back: times to x, values to y.
 */
public interface IMapper {

    /**
     * X of a time, NaN when the time lies outside the drawn range. With stickToCandle the x of
     * the middle of the candle holding the time.
     */
    float xt(long time, boolean stickToCandle);

    /** X of a time (in ms, with fractions), also outside the drawn range. */
    float getPreciseXForTime(double time);

    /** Time (in ms, with fractions) at an x, also outside the drawn range; -1 without data. */
    double getPreciseTimeForX(float x);

    /** Y of a value of the instrument with the index (0 is the chart's main instrument). */
    int yv(int instrumentIndex, double value);

    float yvPrecise(int instrumentIndex, double value);

    /** Value at a y of the instrument with the index. */
    double vy(int instrumentIndex, int y);

    double vyPrecise(int instrumentIndex, double y);

    boolean isXOutOfRange(float x);

    /** Index of the candle holding the time, counted from the first drawn candle. */
    int timeIndex(long time);

    long getStartTime();

    long getEndTime();

    int getWidth();

    int getHeight();
}
