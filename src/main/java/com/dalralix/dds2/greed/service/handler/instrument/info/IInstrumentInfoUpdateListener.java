/*
 * Callback receiving one instrument whose instrument information has been updated.
 */
package com.dalralix.dds2.greed.service.handler.instrument.info;

import com.dalralix.api.Instrument;

public interface IInstrumentInfoUpdateListener {
    void instrumentInfoUpdated(Instrument instrument);
}
