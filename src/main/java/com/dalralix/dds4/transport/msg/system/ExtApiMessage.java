package com.dalralix.dds4.transport.msg.system;

/**
 * Marks messages of external API connections.
 */
public interface ExtApiMessage {
}
