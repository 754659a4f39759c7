package com.dalralix.dds2.greed.service.handler.instrument.tradability;

import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;

/**
 * A tradability change: the server's status message of the instrument.
 */
public class InstrumentTradabilityStateEvent {

    private final InstrumentStatusUpdateMessage message;

    public InstrumentTradabilityStateEvent(InstrumentStatusUpdateMessage message) {
        this.message = message;
    }

    public InstrumentStatusUpdateMessage getMessage() {
        return message;
    }
}
