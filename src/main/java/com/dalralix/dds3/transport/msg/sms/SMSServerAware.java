package com.dalralix.dds3.transport.msg.sms;

/**
 * Marker for sms server aware.
 */
public interface SMSServerAware {

}
