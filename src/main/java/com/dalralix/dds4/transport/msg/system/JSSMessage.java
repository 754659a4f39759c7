package com.dalralix.dds4.transport.msg.system;

/**
 * Marks messages of the JSS service.
 */
public interface JSSMessage {
}
