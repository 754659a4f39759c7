package com.dalralix.time;

/**
 * Tells a {@link SystemTimeChangeListener} that the wall clock jumped: the time read at a check
 * differed from the expected one by more than the tracker's threshold.
 */
public class SystemTimeChangeEvent {

    private final long expectedTime;
    private final long actualTime;

    /**
     * @param expectedTime the time the check expected, epoch millis
     * @param actualTime the time the clock showed, epoch millis
     */
    public SystemTimeChangeEvent(long expectedTime, long actualTime) {
        this.expectedTime = expectedTime;
        this.actualTime = actualTime;
    }

    public long getExpectedTime() {
        return expectedTime;
    }

    public long getActualTime() {
        return actualTime;
    }

    @Override
    public String toString() {
        return "SystemTimeChangeEvent[expectedTime=" + expectedTime + ", actualTime=" + actualTime + "]";
    }
}
