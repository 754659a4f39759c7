package com.dalralix.dds4.transport.msg.system;

/**
 * Marks messages of the distributed file service.
 */
public interface DFSMessage {
}
