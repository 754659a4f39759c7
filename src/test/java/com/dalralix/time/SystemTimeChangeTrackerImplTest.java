/*
 * Checks that the tracker reports a jump of the system clock with a single event. A subclass adds
 * a test-controlled offset to the time the tracker reads. With the clock running normally, no
 * event may appear. The test then moves the offset an hour forward and expects one event whose
 * actual minus expected time is within a second of that hour.
 */
package com.dalralix.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SystemTimeChangeTrackerImplTest {

    private static final long JUMP = TimeUnit.HOURS.toMillis(1);

    /**
     * Reads the real clock plus an offset the test can change, as if the user set the clock.
     */
    private static class ShiftableTracker extends SystemTimeChangeTrackerImpl {
        /**
         * Volatile so that a write from the test thread is seen by whichever thread calls
         * getSystemTime.
         */
        volatile long offset;

        ShiftableTracker() {
            super(20, 1000);
        }

        @Override
        protected long getSystemTime() {
            return super.getSystemTime() + offset;
        }
    }

    @Test
    public void firesOnceWhenClockJumps() throws InterruptedException {
        ShiftableTracker tracker = new ShiftableTracker();
        BlockingQueue<SystemTimeChangeEvent> events = new LinkedBlockingQueue<>();
        tracker.addListener(events::add);
        tracker.start();
        try {
            Thread.sleep(100);
            assertTrue("fired without a jump", events.isEmpty());

            tracker.offset = JUMP;

            SystemTimeChangeEvent event = events.poll(2, TimeUnit.SECONDS);
            long shift = event.getActualTime() - event.getExpectedTime();
            assertTrue("shift " + shift, Math.abs(shift - JUMP) < 1000);
            Thread.sleep(100);
            assertEquals(0, events.size());
        } finally {
            tracker.destroy();
        }
    }
}
