package com.dalralix.charts.data.datacache.nlinebreak;

import com.dalralix.api.feed.ILineBreak;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationCreator;

/**
 * Makes line break lines; it can be seeded with several earlier lines, since a reversal depends
 * on the extremes of the last lines.
 */
public interface ILineBreakCreator extends IPriceAggregationCreator<ILineBreak, TickData, ILineBreakLiveFeedListener, ITailoredFeedDescriptor<ILineBreak>> {

    /** Continues after the lines, oldest first. */
    void setupLastData(ILineBreak[] lastLines);
}
