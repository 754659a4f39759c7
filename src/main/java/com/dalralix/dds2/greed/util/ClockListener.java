package com.dalralix.dds2.greed.util;

/**
 * Told every second of the platform (server) time.
 */
public interface ClockListener {

    /** @param time server time in ms; null while not known */
    void updateTime(Long time);
}
