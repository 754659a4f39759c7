/*
 * Adds single and batched info-update notification and listener registration on top of the
 * subscription callbacks inherited from InstrumentListener; dispose releases registered listeners.
 */
package com.dalralix.dds2.greed.service.handler.instrument.info;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.InstrumentListener;

import java.util.List;

public interface IInstrumentInfoUpdateManager extends InstrumentListener {
    void instrumentInfoUpdated(Instrument instrument);

    void instrumentsInfoUpdated(List<Instrument> instruments);

    void addListener(IInstrumentInfoUpdateListener listener);

    void removeListener(IInstrumentInfoUpdateListener listener);

    void dispose();
}
