package com.dalralix.dds4.transport.msg.system;

/**
 * Marks low-priority messages whose handling is measured.
 */
public interface InstrumentableLowMessage {
}
