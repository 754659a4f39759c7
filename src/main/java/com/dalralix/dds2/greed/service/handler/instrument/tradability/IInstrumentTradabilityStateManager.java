package com.dalralix.dds2.greed.service.handler.instrument.tradability;

import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;

/**
 * Hands instrument tradability changes to the widgets that subscribed.
 */
public interface IInstrumentTradabilityStateManager {

    void subscribe(IUpdateTradabilityListener listener);

    void unsubscribe(IUpdateTradabilityListener listener);

    void fireTradabilityChanged(InstrumentStatusUpdateMessage message);
}
