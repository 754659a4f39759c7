package com.dalralix.api.feed;

/**
 * A point-and-figure column: rising (X) or falling (O).
 */
public interface IPointAndFigure extends IPriceAggregationBar {

    Boolean isRising();
}
