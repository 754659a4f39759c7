package com.dalralix.dds2.greed.service.handler.instrument.ticks;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;

/**
 * Receives the ticks of subscribed instruments.
 */
public interface IInstrumentTickListener {

    void onTickReceived(Instrument instrument, ITick tick);
}
