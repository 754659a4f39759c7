package com.dalralix.dds4.transport.msg.system;

/**
 * Marks messages of the SSM service.
 */
public interface SsmMessage {
}
