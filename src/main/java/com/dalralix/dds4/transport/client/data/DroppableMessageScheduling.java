package com.dalralix.dds4.transport.client.data;

import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The delivery slot of one kind of droppable message (for example the prices of one instrument):
 * at most one such message waits for delivery, and a newer one replaces it, as only the latest
 * counts.
 */
public class DroppableMessageScheduling {

    private final AtomicReference<ProtocolMessage> pending = new AtomicReference<ProtocolMessage>();

    /**
     * Puts the message in the slot.
     *
     * @return true when the slot was empty, so the caller must schedule a delivery; false when an
     *         older message was waiting and is dropped in favour of this one (its delivery is
     *         already scheduled)
     */
    public boolean schedule(ProtocolMessage message) {
        return pending.getAndSet(message) == null;
    }

    /**
     * Takes the waiting message out of the slot; null when there is none.
     */
    public ProtocolMessage take() {
        return pending.getAndSet(null);
    }
}
