/*
 * Lists the Netty channel kinds a client uses; only TCP_PRIMARY reports isPrimary as true.
 */
package com.dalralix.dds4.transport.client.netty;

/** Type of the Netty Channel.
 */
public enum ChannelType {

    TCP_PRIMARY(true),
    TCP_SECONDARY(false),
    UDP(false),
    ;

    private final boolean primary;

    private ChannelType(boolean primary) {
        this.primary = primary;
    }

    public boolean isPrimary() {
        return primary;
    }
}
