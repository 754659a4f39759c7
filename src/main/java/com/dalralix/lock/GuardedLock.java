package com.dalralix.lock;

/**
 * A monitor for waiting a bounded time until another thread signals. Unlike a bare
 * {@link Object#wait(long)}, a spurious wake-up does not end the wait early: the wait ends only when
 * the time is up, {@link #guardedNotifyAll()} was called after the wait began, or the thread is
 * interrupted (its interrupt flag is then set again).
 */
public class GuardedLock {

    private final Object monitor = new Object();

    /**
     * Raised by every notification; a waiter compares it with the value it saw on entry.
     */
    private long generation;

    /**
     * Waits up to the given time for a notification.
     *
     * @param timeoutInMillis how long to wait at most; zero or less returns at once
     * @return true if woken by {@link #guardedNotifyAll()}, false if the time ran out or the thread
     * was interrupted
     */
    public boolean guardedWait(long timeoutInMillis) {
        synchronized (monitor) {
            long entryGeneration = generation;
            long deadline = System.nanoTime() + timeoutInMillis * 1_000_000L;
            long remaining = timeoutInMillis * 1_000_000L;
            while (generation == entryGeneration && remaining > 0) {
                try {
                    monitor.wait(remaining / 1_000_000L, (int) (remaining % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
                remaining = deadline - System.nanoTime();
            }
            return generation != entryGeneration;
        }
    }

    /**
     * Wakes every thread waiting in {@link #guardedWait(long)}.
     */
    public void guardedNotifyAll() {
        synchronized (monitor) {
            generation++;
            monitor.notifyAll();
        }
    }
}
