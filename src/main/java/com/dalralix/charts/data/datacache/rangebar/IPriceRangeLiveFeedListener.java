package com.dalralix.charts.data.datacache.rangebar;

import com.dalralix.api.feed.IRangeBar;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationLiveFeedListener;

/**
 * Receives range bars as they are made or loaded.
 */
public interface IPriceRangeLiveFeedListener extends IPriceAggregationLiveFeedListener<IRangeBar> {
}
