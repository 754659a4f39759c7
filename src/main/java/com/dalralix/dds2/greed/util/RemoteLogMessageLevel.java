package com.dalralix.dds2.greed.util;

/**
 * Severity of a developer log entry, with the name the log service files it under.
 */
public enum RemoteLogMessageLevel {
    ERROR("ERROR"),
    WARNING("WARN"),
    INFO("INFO"),
    DEBUG("DEBUG");

    private final String messageType;

    RemoteLogMessageLevel(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }
}
