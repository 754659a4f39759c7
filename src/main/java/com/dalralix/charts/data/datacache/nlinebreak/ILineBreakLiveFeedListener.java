package com.dalralix.charts.data.datacache.nlinebreak;

import com.dalralix.api.feed.ILineBreak;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationLiveFeedListener;

/**
 * Receives line break lines as they are made or loaded.
 */
public interface ILineBreakLiveFeedListener extends IPriceAggregationLiveFeedListener<ILineBreak> {
}
