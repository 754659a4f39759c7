package com.dalralix.charts.data.datacache.priceaggregation;

import com.dalralix.api.feed.IPriceAggregationBar;

/**
 * Receives the bars of a price aggregation (range bars, renko, kagi...) as they are made or loaded.
 *
 * @param <D> the bar type
 */
public interface IPriceAggregationLiveFeedListener<D extends IPriceAggregationBar> {

    void newPriceData(D data);
}
