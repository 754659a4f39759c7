/*
 * Supplies raw connection data: times as long values, and the server address and last received
 * message as objects.
 */
package com.dalralix.dds4.transport.client.jmx;

import com.dalralix.dds4.common.ServerAddress;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

public interface TransportClientJmxSupport {
    String getTransportName();
    long  getLastConnectedTime();
    long  getLastDisconnectedTime();
    ServerAddress getAddress();

    ProtocolMessage getLastReceivedMessage();
    long getLastReceivedMessageTime();
}
