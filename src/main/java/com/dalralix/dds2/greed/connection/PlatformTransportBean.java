/*
 * Pairs one client listener with one transport client so both can be passed around together; both
 * references are fixed at construction and returned as given.
 */
package com.dalralix.dds2.greed.connection;

public class PlatformTransportBean {

    private final GreedClientListener clientListener;
    private final GreedTransportClient transportClient;

    public PlatformTransportBean(GreedClientListener clientListener, GreedTransportClient transportClient) {
        this.clientListener = clientListener;
        this.transportClient = transportClient;
    }

    public GreedClientListener getClientListener() {
        return clientListener;
    }

    public GreedTransportClient getTransportClient() {
        return transportClient;
    }

}
