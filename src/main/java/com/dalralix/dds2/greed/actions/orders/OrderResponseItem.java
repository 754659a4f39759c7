package com.dalralix.dds2.greed.actions.orders;

import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * A trading request waiting for its answer, with the time it was registered.
 */
class OrderResponseItem {

    final long time;
    final ProtocolMessage message;

    OrderResponseItem(ProtocolMessage message) {
        this.time = System.currentTimeMillis();
        this.message = message;
    }
}
