/*
 * Exercises InstrumentManager built with a null argument, so no connection is used. The first test
 * checks which instruments survive an unsubscribe: ones added directly, ones held by each task
 * manager, and the default. The second test checks how a subscription response confirms
 * instruments and tells listeners whether it is the init answer. Each task manager registers its
 * own instrument set, and an instrument that another task manager still holds is kept when one of
 * them asks to drop it.
 */
package com.dalralix.api.instrument.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.impl.connect.JForexTaskManager;
import com.dalralix.api.impl.connect.plugin.PluginTaskManager;
import com.dalralix.api.impl.connect.strategy.EngineAccount;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResponseMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds3.transport.msg.ddsApi.SubscribeResult;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * What the instrument manager keeps subscribed and how the server's answer confirms it.
 */
public class InstrumentManagerTest {

    /**
     * Only the account argument is real. Each call builds a new object, so the manager sees the
     * two task managers below as separate runnables with their own instrument sets.
     */
    private static JForexTaskManager taskManager() {
        return new PluginTaskManager(null, null, new EngineAccount("a", JFCurrency.getInstance("USD"), 1000, 100),
                null, false, null, null, null);
    }

    @Test
    public void instrumentsOfRunnablesAndTheDefaultStaySubscribed() {
        InstrumentManager manager = new InstrumentManager(null);
        JForexTaskManager first = taskManager();
        JForexTaskManager second = taskManager();
        // USDJPY is added straight to the subscribed set and is held by no task manager.
        manager.addToSubscribed(EnumSet.of(Instrument.USDJPY));
        manager.setSubscribedInstruments(first, EnumSet.of(Instrument.GBPUSD), false);
        manager.setSubscribedInstruments(second, EnumSet.of(Instrument.AUDUSD), false);

        // Three instruments are asked off in one call.
        manager.unsubscribe(EnumSet.of(Instrument.EURUSD, Instrument.USDJPY, Instrument.GBPUSD), false);

        // Only USDJPY is dropped. EURUSD stays although it was never added here, which the test
        // treats as the default instrument. GBPUSD and AUDUSD stay because task managers still
        // hold them.
        assertEquals(EnumSet.of(Instrument.EURUSD, Instrument.GBPUSD, Instrument.AUDUSD),
                manager.getSubscribedInstruments());
        // For the first task manager, GBPUSD belongs to it alone and may go, but AUDUSD is held by
        // the second task manager. So only AUDUSD is reported as one that cannot be unsubscribed.
        assertEquals(EnumSet.of(Instrument.AUDUSD), manager.findInstrumentsThatCanNotBeUnsubscribed(first,
                EnumSet.of(Instrument.GBPUSD, Instrument.AUDUSD), null));
    }

    @Test
    public void answerConfirmsOnlySubscribedInstrumentsAndFirstIsInit() {
        InstrumentManager manager = new InstrumentManager(null);
        // Stores the isInitMessage flag of each subscriptionChanged call in call order. The array
        // is sized for exactly the two responses fed below, and calls[0] is the next index to
        // write.
        boolean[] inits = new boolean[2];
        int[] calls = {0};
        manager.addInstrumentListener(new InstrumentListener() {
            @Override
            public void init(Set<Instrument> subscribedInstruments) {
            }

            @Override
            public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> results,
                    IInstrumentManager instrumentManager, java.util.Collection<com.dalralix.dds4.transport.msg.system.CurrencyMarket> sessionValues,
                    boolean isInitMessage) {
                inits[calls[0]++] = isInitMessage;
            }
        });
        InstrumentSubscriptionResult subscribed = new InstrumentSubscriptionResult();
        subscribed.setSubscribeToTicksResult(SubscribeResult.SUBSCRIBED);
        // IGNORED_SUBSCRIBE means the server did not take GBPUSD's tick subscription, so GBPUSD
        // must not end up confirmed.
        InstrumentSubscriptionResult ignored = new InstrumentSubscriptionResult();
        ignored.setSubscribeToTicksResult(SubscribeResult.IGNORED_SUBSCRIBE);
        Map<String, InstrumentSubscriptionResult> results = new HashMap<>();
        results.put("EUR/USD", subscribed);
        results.put("GBP/USD", ignored);
        InstrumentSubscriptionResponseMessage answer = new InstrumentSubscriptionResponseMessage();
        answer.setInstrumentSubscriptionResult(results);

        // The response goes through the feedback path first, then straight to
        // handleInstrumentSubscriptionResponse with false. Listeners must see the first delivery
        // as the init message and the second as not.
        manager.feedbackMessageReceived(null, answer);
        manager.handleInstrumentSubscriptionResponse(answer, false);

        // Of the two instruments in the answer, only EURUSD is confirmed, the one whose tick
        // result is SUBSCRIBED.
        assertEquals(Collections.singleton(Instrument.EURUSD), manager.getConfirmedSubscribedInstruments());
        assertTrue(inits[0]);
        assertFalse(inits[1]);
    }
}
