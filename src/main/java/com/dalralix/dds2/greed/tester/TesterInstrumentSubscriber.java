/*
 * Brings the feed's subscriptions in line with instrument sets that a tester requests. Each
 * request is filtered against the instruments that the feed data provider from GreedContext
 * reports as currently subscribed, so only the difference is passed to
 * InstrumentSubscriptionUtils. createInstrumentSubscriber wraps the two static operations in an
 * IInstrumentSubscriber callback, and isInstrumentSubscribed is the membership test both
 * directions share.
 */
package com.dalralix.dds2.greed.tester;

import com.dalralix.api.Instrument;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.agent.strategy.tester.listener.IInstrumentSubscriber;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscribes instruments, if instruments are not subscribed yet, and unsubscribes subscribed ones.
 */
public class TesterInstrumentSubscriber {

    /**
     * Throws before doing any work when the context holds no feed data provider. An empty or fully
     * subscribed input makes no subscribe call at all. Example: input {A, B} with A already
     * subscribed sends only {B}.
     */
    public static void subscribeInstruments(Set<Instrument> instruments) throws Exception {
        FeedDataProvider feedDataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
        if (feedDataProvider == null) {
            throw new Exception("FeedDataProvider is null");
        }

        Set<Instrument> instrumentsToSubscribe = new HashSet<Instrument>();
        for (Instrument instrument : instruments) {
            if (!isInstrumentSubscribed(instrument, feedDataProvider)) {
                instrumentsToSubscribe.add(instrument);
            }
        }

        if (!instrumentsToSubscribe.isEmpty()) {
            InstrumentSubscriptionUtils.subscribe(instrumentsToSubscribe, true);
        }
    }

    /**
     * Mirrors subscribeInstruments: only instruments the provider lists as subscribed are passed
     * on, so instruments that were never subscribed or were already dropped are ignored.
     */
    public static void unsubscribeInstruments(Set<Instrument> instruments) throws Exception {
        FeedDataProvider feedDataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
        if (feedDataProvider == null) {
            throw new Exception("FeedDataProvider is null");
        }

        Set<Instrument> instrumentsToUnsubscribe = new HashSet<Instrument>();
        for (Instrument instrument : instruments) {
            if (isInstrumentSubscribed(instrument, feedDataProvider)) {
                instrumentsToUnsubscribe.add(instrument);
            }
        }

        if (!instrumentsToUnsubscribe.isEmpty()) {
            InstrumentSubscriptionUtils.unsubscribe(instrumentsToUnsubscribe);
        }
    }

    public static IInstrumentSubscriber createInstrumentSubscriber() {
        return new IInstrumentSubscriber() {
            @Override
            public void subscribe(Set<Instrument> instruments) throws Throwable {
                subscribeInstruments(instruments);
            }

            @Override
            public void unsubscribe(Set<Instrument> instruments) throws Throwable {
                unsubscribeInstruments(instruments);
            }

            // Unlike the two operations above, this returns whatever the context holds, null
            // included, without throwing.
            @Override
            public IFeedDataProvider getRequiredFDP() {
                return GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
            }
        };
    }

    /**
     * Fetches the subscribed list afresh on every call, so each loop iteration above reads the
     * provider's current state. A null list counts as not subscribed.
     */
    public static boolean isInstrumentSubscribed(Instrument instrument, FeedDataProvider feedDataProvider) {
        List<Instrument> list = feedDataProvider.getInstrumentsCurrentlySubscribed();
        return (list != null && list.contains(instrument));
    }
}
