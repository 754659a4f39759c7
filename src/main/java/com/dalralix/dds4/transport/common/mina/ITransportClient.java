package com.dalralix.dds4.transport.common.mina;

/**
 * A transport client as its listeners see it: the session it holds and whether it is usable.
 */
public interface ITransportClient {

    /**
     * True while connected and logged in.
     */
    boolean isOnline();

    /**
     * The id the server gave the current (or last) session; null before the first handshake.
     */
    String getSessionId();
}
