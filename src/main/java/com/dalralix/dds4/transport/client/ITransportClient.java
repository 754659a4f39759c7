package com.dalralix.dds4.transport.client;

import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * A transport client that messages can be handed to.
 */
public interface ITransportClient extends com.dalralix.dds4.transport.common.mina.ITransportClient {

    /**
     * Sends the message without waiting for it to be written or answered; a failure is only
     * logged. Answers, if any, come as feedback messages.
     */
    void sendMessageNaive(ProtocolMessage message);
}
