package com.dalralix.dds2.greed.service.handler.instrument.tradability;

/**
 * Told when an instrument's tradability changes.
 */
public interface IUpdateTradabilityListener {

    void updateTradability(InstrumentTradabilityStateEvent event);
}
