package com.dalralix.api.impl.connect;

import com.dalralix.api.Instrument;
import com.dalralix.api.system.ISystemListener;

import java.util.Set;

/**
 * A system listener that also does the instrument subscriptions a running strategy asks for.
 */
public interface ISystemListenerExtended extends ISystemListener {

    /** Subscribes to instruments, optionally loading their recent history. */
    void subscribeToInstruments(Set<Instrument> instruments, boolean downloadHistorical);

    void unsubscribeInstruments(Set<Instrument> instruments);

    Set<Instrument> getSubscribedInstruments();
}
