package com.dalralix.charts.data.datacache.time;

import com.dalralix.time.SystemTimeChangeListener;
import com.dalralix.time.SystemTimeChangeTracker;
import com.dalralix.time.SystemTimeChangeTrackerImpl;

/**
 * Watches the computer's clock with a time change tracker, started when the first listener comes:
 * every second it checks that the clock moved by about a second, and a deviation over five seconds
 * is told to the listeners as a clock change.
 */
public class TimeManager implements ITimeManager {

    private static final long CHECK_INTERVAL_MS = 1000;
    private static final long DEVIATION_MS = 5000;

    private final SystemTimeChangeTracker tracker;
    private boolean started;

    public TimeManager() {
        this(new SystemTimeChangeTrackerImpl(CHECK_INTERVAL_MS, DEVIATION_MS));
    }

    public TimeManager(SystemTimeChangeTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public synchronized void addTimeChangeListener(SystemTimeChangeListener listener) {
        tracker.addListener(listener);
        if (!started) {
            started = true;
            tracker.start();
        }
    }

    @Override
    public void removeTimeChangeListener(SystemTimeChangeListener listener) {
        tracker.removeListener(listener);
    }

    @Override
    public synchronized void dispose() {
        tracker.destroy();
    }
}
