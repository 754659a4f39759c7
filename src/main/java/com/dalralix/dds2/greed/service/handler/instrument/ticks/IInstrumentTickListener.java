package com.dalralix.dds2.greed.service.handler.instrument.ticks;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;

/**
 * Receives the ticks of subscribed instruments: of one instrument, or of all.
 */
public interface IInstrumentTickListener {

    /** The instrument whose ticks are wanted; null for all instruments. */
    Instrument getListenedInstrument();

    void onTickReceived(Instrument instrument, ITick tick);
}
