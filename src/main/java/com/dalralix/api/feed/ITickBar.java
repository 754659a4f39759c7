package com.dalralix.api.feed;

/**
 * A bar of a fixed number of ticks.
 */
public interface ITickBar extends IPriceAggregationBar {
}
