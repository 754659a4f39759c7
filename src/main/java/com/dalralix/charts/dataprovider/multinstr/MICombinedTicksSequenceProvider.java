/*
 * Loads the ticks of one feed's instrument for a time range from the feed data provider and wraps
 * them, with that range, in a buffered sequence. The inherited combine builds the combined
 * sequence from it. Only the instrument is read from the descriptor.
 */
package com.dalralix.charts.dataprovider.multinstr;

import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.dataprovider.datasequence.ICombinedDataSequence;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedTicksSequence;

import java.util.List;

/**
 * The ticks of the instruments of a tick chart.
 */
public class MICombinedTicksSequenceProvider
        extends MIAbstractCombinedDataSequenceProvider<TickData, BufferedTicksSequence, ICombinedDataSequence<TickData, BufferedTicksSequence>> {

    public MICombinedTicksSequenceProvider(FeedDataProvider feedDataProvider, List<IFeedDescriptor> feedDescriptors) {
        super(feedDataProvider, feedDescriptors);
    }

    @Override
    protected BufferedTicksSequence loadTimedDataSequence(IFeedDescriptor feedDescriptor, long from, long to) {
        // Period and offer side play no part here, so two feeds of one instrument that differ only
        // in side or period load the same ticks.
        List<TickData> ticks = feedDataProvider.getTicks(feedDescriptor.getInstrument(), from, to);
        return new BufferedTicksSequence(ticks.toArray(new TickData[0]), from, to);
    }

    @Override
    protected ICombinedDataSequence<TickData, BufferedTicksSequence> createDataSequence(IFeedDescriptor feedDescriptor,
            BufferedTicksSequence timedDataSequence) {
        return combine(feedDescriptor, timedDataSequence);
    }
}
