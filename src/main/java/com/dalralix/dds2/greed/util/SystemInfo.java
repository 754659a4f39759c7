package com.dalralix.dds2.greed.util;

/**
 * The machine's clock, in one place so the platform reads it the same way everywhere.
 */
public final class SystemInfo {

    private SystemInfo() {
    }

    /** Milliseconds since the epoch. */
    public static Long getTime() {
        return Long.valueOf(System.currentTimeMillis());
    }
}
