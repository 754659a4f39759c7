package com.dalralix.dds2.greed.agent.strategy.tester.dataload;

import com.dalralix.api.ITimedData;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.TickData;

/**
 * Makes the data of one feed (bars of a period, renkos, range bars...) for a test run from the
 * ticks and candles it is given, and queues it for the run to take in time order.
 *
 * @param <T> the data made
 */
public interface IHTFlowDataCreator<T extends ITimedData> {

    IFeedDescriptor getFeedDescriptor();

    long getFrom();

    long getTo();

    void tickReceived(TickData tick);

    void candleReceived(CandleData candle);

    /** The feed delivered what it had between the times. */
    void dataLoaded(long startTime, long endTime);

    /** No more data will come. */
    void dataLoadingFinished();

    boolean isLoadingFinished();

    /** Stops taking data and drops what is queued. */
    void stopDataLoading();

    boolean isLoadingStopped();

    /** Whether nothing is queued. */
    boolean isEmpty();

    /** Takes the oldest queued data. */
    T remove();
}
