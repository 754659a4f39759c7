package com.dalralix.charts.data.datacache.nisonrenko;

import com.dalralix.api.feed.IRenkoBar;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationLiveFeedListener;

/**
 * Receives renko bricks as they are made or loaded.
 */
public interface IRenkoLiveFeedListener extends IPriceAggregationLiveFeedListener<IRenkoBar> {
}
