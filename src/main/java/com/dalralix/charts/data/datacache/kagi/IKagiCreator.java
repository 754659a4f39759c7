package com.dalralix.charts.data.datacache.kagi;

import com.dalralix.api.feed.IKagi;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationCreator;

/**
 * Makes kagi lines; it can be seeded with several earlier lines, since a line's thickness
 * depends on the shoulders and waists before it.
 */
public interface IKagiCreator extends IPriceAggregationCreator<IKagi, TickData, IKagiLiveFeedListener, ITailoredFeedDescriptor<IKagi>> {

    /** Continues after the lines, oldest first. */
    void setupLastData(IKagi[] lastLines);
}
