package com.dalralix.dds4.transport.common.mina;

import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Receives what happens to a transport session. A client calls its listeners on one thread, in
 * the order things happened: {@link #authorized} once the server has accepted the login,
 * {@link #feedbackMessageReceived} for every message the server sends that is not the answer to
 * a request, {@link #disconnected} when the session ends or a connection attempt fails.
 */
public interface ClientListener {

    void authorized(ITransportClient client);

    void disconnected(ITransportClient client, DisconnectedEvent disconnectedEvent);

    void feedbackMessageReceived(ITransportClient client, ProtocolMessage message);
}
