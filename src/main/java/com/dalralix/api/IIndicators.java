package com.dalralix.api;

/**
 * Indicator calculations.
 */
public interface IIndicators {

    /** The price of a bar an indicator input is calculated from. */
    enum AppliedPrice {
        CLOSE, OPEN, HIGH, LOW, MEDIAN_PRICE, TYPICAL_PRICE, WEIGHTED_CLOSE, TIMESTAMP, VOLUME
    }
}
