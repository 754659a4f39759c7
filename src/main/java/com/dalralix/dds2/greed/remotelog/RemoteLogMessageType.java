package com.dalralix.dds2.greed.remotelog;

/**
 * Category of an activity log entry; the value is the type name the activity log server files it under.
 */
public enum RemoteLogMessageType {
    NOT_REGISTERED("not_registered"),
    CONNECTION("connection"),
    TRADE_LOG("trade_log"),
    WARNING_NO_RESPONSE("warning_no_response"),
    SYSTEM_INFO("system_info"),
    PING("ping"),
    STATISTICS("statistics");

    private final String value;

    RemoteLogMessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
