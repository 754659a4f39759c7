package com.dalralix.dds3.transport.msg.dfs;

/**
 * Marker for i ordered messages.
 */
public interface IOrderedMessage {

}
