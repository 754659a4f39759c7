package com.dalralix.api.feed;

import com.dalralix.api.IBar;

/**
 * A bar formed by price movement rather than time; it lasts from {@link #getTime()} to
 * {@link #getEndTime()}.
 */
public interface IPriceAggregationBar extends IBar {

    long getEndTime();
}
