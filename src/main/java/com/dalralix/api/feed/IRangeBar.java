package com.dalralix.api.feed;

/**
 * A price-range bar: it closes when the price range reaches the set number of pips.
 */
public interface IRangeBar extends IPriceAggregationBar {
}
