/*
 * Fetches the candles of one feed for a time range from the feed data provider and wraps them,
 * with that range, in a buffered sequence. The inherited combine then builds the combined sequence
 * handed out for that feed. The instrument, period and offer side in the feed's descriptor
 * together select the candles.
 */
package com.dalralix.charts.dataprovider.multinstr;

import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.dataprovider.datasequence.ICombinedDataSequence;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedCandlesSequence;

import java.util.List;

/**
 * The candles of the period and side of each feed of a candle chart, the one in progress
 * included.
 */
public class MICombinedCandlesSequenceProvider
        extends MIAbstractCombinedDataSequenceProvider<CandleData, BufferedCandlesSequence, ICombinedDataSequence<CandleData, BufferedCandlesSequence>> {

    public MICombinedCandlesSequenceProvider(FeedDataProvider feedDataProvider, List<IFeedDescriptor> feedDescriptors) {
        super(feedDataProvider, feedDescriptors);
    }

    @Override
    protected BufferedCandlesSequence loadTimedDataSequence(IFeedDescriptor feedDescriptor, long from, long to) {
        List<CandleData> candles = feedDataProvider.getCandles(feedDescriptor.getInstrument(), feedDescriptor.getPeriod(),
                feedDescriptor.getOfferSide(), from, to);
        // The requested from and to go into the sequence with the candles. When the provider finds
        // no candles, the sequence gets an empty array, not null.
        return new BufferedCandlesSequence(candles.toArray(new CandleData[0]), from, to);
    }

    @Override
    protected ICombinedDataSequence<CandleData, BufferedCandlesSequence> createDataSequence(IFeedDescriptor feedDescriptor,
            BufferedCandlesSequence timedDataSequence) {
        return combine(feedDescriptor, timedDataSequence);
    }
}
