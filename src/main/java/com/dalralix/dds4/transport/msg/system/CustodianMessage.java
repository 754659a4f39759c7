package com.dalralix.dds4.transport.msg.system;

/**
 * Marks messages of the custodian service.
 */
public interface CustodianMessage {
}
