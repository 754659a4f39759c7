package com.dalralix.charts.data.datacache.tickbar;

import com.dalralix.api.feed.ITickBar;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationLiveFeedListener;

/**
 * Receives tick bars as they are made or loaded.
 */
public interface ITickBarLiveFeedListener extends IPriceAggregationLiveFeedListener<ITickBar> {
}
