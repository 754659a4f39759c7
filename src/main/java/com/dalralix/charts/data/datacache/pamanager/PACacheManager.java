/*
 * Holds a feed data provider and a price aggregation data provider. Both are given at construction
 * and returned unchanged by the getters, so every caller shares the same two objects. Nothing is
 * checked, so a null passed in is handed back as null.
 */
package com.dalralix.charts.data.datacache.pamanager;

import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.priceaggregation.dataprovider.IPriceAggregationDataProvider;

/**
 * Joins a feed and the price aggregation loader that makes bars from its data.
 */
public class PACacheManager implements IPACacheManager {

    private final IFeedDataProvider feedDataProvider;
    private final IPriceAggregationDataProvider priceAggregationDataProvider;

    public PACacheManager(IFeedDataProvider feedDataProvider, IPriceAggregationDataProvider priceAggregationDataProvider) {
        this.feedDataProvider = feedDataProvider;
        this.priceAggregationDataProvider = priceAggregationDataProvider;
    }

    @Override
    public IFeedDataProvider getFeedDataProvider() {
        return feedDataProvider;
    }

    @Override
    public IPriceAggregationDataProvider getPriceAggregationDataProvider() {
        return priceAggregationDataProvider;
    }
}
