package com.dalralix.dds3.transport.msg.bioptions;

/**
 * Marker for biop messages.
 */
public interface BiopMessage {

}
