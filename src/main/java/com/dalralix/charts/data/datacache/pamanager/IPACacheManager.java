package com.dalralix.charts.data.datacache.pamanager;

import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.priceaggregation.dataprovider.IPriceAggregationDataProvider;

/**
 * Where price aggregation loading gets its data: the feed and the bar loader working on it.
 */
public interface IPACacheManager {

    IFeedDataProvider getFeedDataProvider();

    IPriceAggregationDataProvider getPriceAggregationDataProvider();
}
