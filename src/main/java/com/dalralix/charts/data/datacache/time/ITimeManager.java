package com.dalralix.charts.data.datacache.time;

import com.dalralix.time.SystemTimeChangeListener;

/**
 * The feed's clock: tells listeners when the computer's clock jumps (is set forward or back).
 */
public interface ITimeManager {

    void addTimeChangeListener(SystemTimeChangeListener listener);

    void removeTimeChangeListener(SystemTimeChangeListener listener);

    /** Stops watching the clock. */
    void dispose();
}
