package com.dalralix.dds2.greed.util;

/**
 * Kind of a developer log entry; stack traces, UI freezes and deadlocks are marked for
 * deobfuscation on the server.
 */
public enum RemoteLogMessageType {
    MESSAGE("message"),
    STACK_TRACE("stack_trace"),
    UI_FREEZES("ui_freezes"),
    DEADLOCK("deadlock");

    private final String remoteLogMessageType;

    RemoteLogMessageType(String remoteLogMessageType) {
        this.remoteLogMessageType = remoteLogMessageType;
    }

    public String getRemoteLogMessageType() {
        return remoteLogMessageType;
    }
}
