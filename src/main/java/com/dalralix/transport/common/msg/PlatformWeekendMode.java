package com.dalralix.transport.common.msg;

/**
 * The server's weekend flag as last announced: whether the weekend mode is on and the server time
 * of that announcement.
 */
public class PlatformWeekendMode {

    private final boolean on;
    private final Long eventTimestamp;

    public PlatformWeekendMode(boolean on, Long eventTimestamp) {
        this.on = on;
        this.eventTimestamp = eventTimestamp;
    }

    public boolean isOn() {
        return on;
    }

    public Long getEventTimestamp() {
        return eventTimestamp;
    }

    @Override
    public String toString() {
        return "PlatformWeekendMode[on=" + on + ", eventTimestamp=" + eventTimestamp + "]";
    }
}
