package com.dalralix.dds2.greed.agent.strategy.tester.listener;

import com.dalralix.api.Instrument;
import com.dalralix.charts.data.datacache.IFeedDataProvider;

import java.util.Set;

/**
 * Subscribes the instruments a test needs to the feed its history is read from.
 */
public interface IInstrumentSubscriber {

    void subscribe(Set<Instrument> instruments) throws Throwable;

    void unsubscribe(Set<Instrument> instruments) throws Throwable;

    /** The feed the test reads its history from. */
    IFeedDataProvider getRequiredFDP();
}
