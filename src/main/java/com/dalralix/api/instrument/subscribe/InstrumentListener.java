/*
 * Callback contract for subscription updates. init receives the starting set of subscribed
 * instruments, and subscriptionChanged receives per-instrument results with the manager, currency
 * market session values and a flag marking an initial message.
 */
package com.dalralix.api.instrument.subscribe;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface InstrumentListener {
    public void init(Set<Instrument> subscribedInstruments);
    public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> addedDisablersSubscriptionResults, 
            IInstrumentManager instrumentManager, Collection<CurrencyMarket> sessionValues, boolean isInitMessage);
}
