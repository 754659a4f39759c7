package com.dalralix.dds3.transport.msg.sms;

/**
 * Marker for notification api messages.
 */
public interface NotificationAPIMessage {

}
