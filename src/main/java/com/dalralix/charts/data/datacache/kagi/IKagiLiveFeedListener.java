package com.dalralix.charts.data.datacache.kagi;

import com.dalralix.api.feed.IKagi;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationLiveFeedListener;

/**
 * Receives kagi lines as they are made or loaded.
 */
public interface IKagiLiveFeedListener extends IPriceAggregationLiveFeedListener<IKagi> {
}
