package com.dalralix.time;

import com.dalralix.lock.GuardedLock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Standard implementation of {@link SystemTimeChangeTracker} interface.
 *
 */
public class SystemTimeChangeTrackerImpl implements SystemTimeChangeTracker {

    /**
     * Interval of time between checks in millisecs.
     */
    private final long checkIntervalInMillis;

    /**
     * The time interval that is considered as system time has changed if it is
     * exceeded.
     */
    private final long timeIntervalConsideredAsTimeChangedInMillis;

    /**
     * Atomic flag represents the termination state.
     */
    private final AtomicBoolean terminated = new AtomicBoolean(false);

    /**
     * Atomic flag set when {@link #start()} method is first invoked.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * The listeners.
     */
    private final List<SystemTimeChangeListener> listeners =
            new CopyOnWriteArrayList<>();

    /**
     * Lock that is used for synchronization between threads.
     */
    private final GuardedLock lock = new GuardedLock();

    /**
     * The worker thread.
     */
    private Thread thread;

    /**
     * Constructs the tracker.
     *
     * @param checkIntervalInMillis interval of time between checks in millisecs.
     * Must be positive.
     * @param timeIntervalConsideredAsTimeChangedInMillis any deviation of the
     * time between two consecutive checks from the check interval that is
     * bigger than this value is considered as system time has changed. It
     * mustn't be negative or zero.
     * @throws IllegalArgumentException if one of the argument is invalid.
     */
    public SystemTimeChangeTrackerImpl(long checkIntervalInMillis,
            long timeIntervalConsideredAsTimeChangedInMillis) {
        // Both values are validated up front because run() uses them directly as the wait time and
        // the deviation threshold.
        if (checkIntervalInMillis <= 0) {
            throw new IllegalArgumentException("Check interval must be positive");
        }
        if (timeIntervalConsideredAsTimeChangedInMillis <= 0) {
            throw new IllegalArgumentException("Time interval must be positive");
        }
        this.checkIntervalInMillis = checkIntervalInMillis;
        this.timeIntervalConsideredAsTimeChangedInMillis =
                timeIntervalConsideredAsTimeChangedInMillis;
    }

    @Override
    public void start() {
        // Only the first call creates the worker thread; later calls do nothing. If destroy()
        // already ran, the thread exits at once.
        if (started.compareAndSet(false, true)) {
            thread = new Thread(() -> run(), "SystemTimeChangeTracker");
            thread.start();
        }
    }

    /**
     * Main loop method of the worker thread.
     */
    private void run() {
        // The baseline is read before the first wait, so every pass compares against the end of
        // the previous pass.
        long timeAfter = getSystemTime();
        while(!terminated.get()) {
            long timeBefore = timeAfter;
            // destroy() calls guardedNotifyAll on this same lock after setting the terminated
            // flag.
            lock.guardedWait(checkIntervalInMillis);
            // For example, with an interval of 1000 and a threshold of 500 and timeBefore 10000,
            // the expected value is 11000. A reading of 12000 fires an event, and 11400 does not.
            long expectedTimeAfter = timeBefore + checkIntervalInMillis;

            timeAfter = getSystemTime();
            // Math.abs makes both forward and backward clock jumps count.
            if(Math.abs(timeAfter - expectedTimeAfter) >
                timeIntervalConsideredAsTimeChangedInMillis) {
				
                fireTimeChanged(
                        new SystemTimeChangeEvent(expectedTimeAfter, timeAfter));

                // The time is read again after the listeners run, so time spent in them is not
                // taken for a jump on the next pass.
                timeAfter = getSystemTime();
            }
        }
    }

    /**
     * Gets system time.
     *
     * @return system time.
     */
    protected long getSystemTime() {
        // run() reads the clock only through this method.
        return System.currentTimeMillis();
    }

    /**
     * Fires an event.
     *
     * @param event event to fire.
     */
    private void fireTimeChanged(SystemTimeChangeEvent event) {
        // CopyOnWriteArrayList iterates a snapshot, so adding or removing listeners during
        // notification leaves this pass unchanged.
        for(SystemTimeChangeListener l : listeners) {
            try {
                // A throwing listener neither skips the remaining ones nor ends the worker loop.
                l.systemTimeChanged(event);
            } catch(Throwable e) {
                // Nop.
            }
        }
    }

    @Override
    public void destroy() {
        // Only the first call clears the listeners and wakes the worker; repeated calls do
        // nothing.
        if(terminated.compareAndSet(false, true)) {
            listeners.clear();

            thread = null;

            lock.guardedNotifyAll();
        }
    }

    @Override
    public void addListener(SystemTimeChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(SystemTimeChangeListener listener) {
        listeners.remove(listener);
    }

}
