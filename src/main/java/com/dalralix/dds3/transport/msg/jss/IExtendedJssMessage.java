package com.dalralix.dds3.transport.msg.jss;

/**
 * Marker for i extended jss messages.
 */
public interface IExtendedJssMessage {

}
