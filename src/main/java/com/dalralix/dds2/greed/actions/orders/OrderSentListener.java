package com.dalralix.dds2.greed.actions.orders;

import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Told by the transport client when a trading request has been written to the server; runs the
 * action's callback once.
 */
public class OrderSentListener {

    private final Runnable callback;
    private boolean sent;

    public OrderSentListener(Runnable callback) {
        this.callback = callback;
    }

    public void messageSent(ProtocolMessage message) {
        synchronized (this) {
            if (sent) {
                return;
            }
            sent = true;
        }
        if (callback != null) {
            callback.run();
        }
    }

    public synchronized boolean isSent() {
        return sent;
    }
}
