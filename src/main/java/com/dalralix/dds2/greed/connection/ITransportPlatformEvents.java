package com.dalralix.dds2.greed.connection;

import com.dalralix.dds4.transport.common.mina.ITransportClient;

/**
 * Told by {@link GreedClientListener} when the platform takes up a newly authorized transport
 * session: before it starts and once it has asked for the account.
 */
public interface ITransportPlatformEvents {

    void authorizedStarted(ITransportClient transportClient);

    void authorizedFinished(ITransportClient transportClient);
}
