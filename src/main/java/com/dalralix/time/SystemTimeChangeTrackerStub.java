package com.dalralix.time;

/**
 * A stub for {@link SystemTimeChangeTracker} for cases when the tracking isn't
 * required.
 *
 */
public class SystemTimeChangeTrackerStub implements SystemTimeChangeTracker {

    /**
     * Every method does nothing: no thread starts and no listener is ever notified.
     */
    @Override
    public void start() {
        // Nop.
    }

    @Override
    public void destroy() {
        // Nop.
    }

    @Override
    public void addListener(SystemTimeChangeListener listener) {
        // Nop.
    }

    @Override
    public void removeListener(SystemTimeChangeListener listener) {
        // Nop.
    }

}
