package com.dalralix.dds4.transport;

import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.google.common.util.concurrent.AbstractFuture;

/**
 * The answer to a request sent through the transport: completes with the server's response (the
 * message carrying the request's requestId), or fails with a TimeoutException when none came in
 * time, or with a ConnectException when the session ended first.
 */
public class RequestListenableFuture extends AbstractFuture<ProtocolMessage> {

    private final ProtocolMessage requestMessage;

    public RequestListenableFuture(ProtocolMessage requestMessage) {
        this.requestMessage = requestMessage;
    }

    public ProtocolMessage getRequestMessage() {
        return requestMessage;
    }

    @Override
    public boolean set(ProtocolMessage response) {
        return super.set(response);
    }

    @Override
    public boolean setException(Throwable error) {
        return super.setException(error);
    }
}
