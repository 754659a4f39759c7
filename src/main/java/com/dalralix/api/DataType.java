package com.dalralix.api;

/**
 * Kind of data a chart or feed shows: plain ticks, time bars, or one of the price aggregations.
 */
public enum DataType {
    TICKS,
    TIME_PERIOD_AGGREGATION,
    PRICE_RANGE_AGGREGATION,
    POINT_AND_FIGURE,
    TICK_BAR,
    RENKO,
    LINE_BREAK,
    KAGI;

    /**
     * How data of a type are drawn.
     */
    public enum DataPresentationType {
        CANDLE, BAR, LINE, AREA, BOX, BRICK, TABLE
    }

}
