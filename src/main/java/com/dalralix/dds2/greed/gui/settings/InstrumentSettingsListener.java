package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the set of subscribed instruments in the settings, so the next session subscribes to the
 * same instruments.
 */
public class InstrumentSettingsListener implements InstrumentListener {

    @Override
    public void init(Set<Instrument> subscribedInstruments) {
        save(subscribedInstruments);
    }

    @Override
    public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> addedDisablersSubscriptionResults,
            IInstrumentManager instrumentManager, Collection<CurrencyMarket> sessionValues, boolean isInitMessage) {
        save(instrumentManager.getSubscribedInstruments());
    }

    private static void save(Set<Instrument> instruments) {
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        if (storage != null && instruments != null) {
            storage.saveSelectedInstruments(instruments);
        }
    }
}
