/*
 * Runs registered check events repeatedly on one background thread. After a startup delay it fires
 * every event, then sleeps for the check interval, and repeats until terminate() is requested.
 * Events are called in registration order, and a failure in one is logged without stopping the
 * others or the loop. Other threads set the terminate flag while this thread reads it, and
 * terminated reports when the loop has actually ended.
 */
package com.dalralix.dmanager;

import com.dalralix.dmanager.util.JForexStandAloneException;

import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchedulerOfPlatformNewVersionChecking implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SchedulerOfPlatformNewVersionChecking.class);

    private Thread thread = null;
    /**
     * Copy-on-write, so an add or remove during a cycle leaves the running iteration on its
     * snapshot and takes effect from the next cycle.
     */
    private CopyOnWriteArrayList<IPlatformNewVersionCheckingEvent> events =
            new CopyOnWriteArrayList<IPlatformNewVersionCheckingEvent>();

    private TimeParametersBean timeParametersBean;
    private volatile boolean terminate = false;
    private volatile boolean terminated = false;

    public SchedulerOfPlatformNewVersionChecking(TimeParametersBean timeParametersBean) {
        this.timeParametersBean = timeParametersBean;
    }

    public void addEvent(IPlatformNewVersionCheckingEvent platformNewVersionCheckingEvent) {
        events.add(platformNewVersionCheckingEvent);
    }

    public void removeEvent(IPlatformNewVersionCheckingEvent platformNewVersionCheckingEvent) {
        events.remove(platformNewVersionCheckingEvent);
    }

    /**
     * Synchronized with terminate() so both never change the thread field at once; a second start
     * while running throws IllegalStateException.
     */
    public synchronized void start() {
        if (thread != null){
            throw new IllegalStateException("Already started");
        }
        thread = new Thread(this);
        thread.setName("The version checking thread");
        thread.start();
        LOGGER.info("The platform version checking scheduler is started");
    }

    public synchronized void terminate() {
        LOGGER.info("The terminate request");
        if (thread == null) {
            throw new IllegalStateException("Already terminated");
        }
        terminate = true;
        // The interrupt cuts short a sleep in run(), so the loop sees the flag without waiting out
        // the rest of the interval.
        thread.interrupt();
        thread = null;
    }

    public boolean isTerminated() {
        return terminated;
    }

    private void fireEvents() {
        for (IPlatformNewVersionCheckingEvent platformNewVersionCheckingEvent : events) {
            try {
                platformNewVersionCheckingEvent.newVersionCheckingEvent();
            } catch (Exception e) {
                if (e instanceof JForexStandAloneException) {
                    LOGGER.error(e.getMessage(), e);
                } else {
                    JForexStandAloneException standAloneException = new JForexStandAloneException(e.getMessage(), e);
                    LOGGER.error(standAloneException.getMessage(), standAloneException);
                }
            }
        }
    }

    @Override
    public void run() {
        long startupDelay;
        // first startup delay
        startupDelay = timeParametersBean.getStartupDelay();
        try {
            // If terminate() interrupts this sleep, its flag is already set, so the loop below
            // exits without firing any event.
            Thread.sleep(startupDelay);
        } catch (InterruptedException e) {
            // nothing to do
        }
        // main scheduling cycle
        while (!terminate) {
            // check new platform version
            if(!terminate) {
                fireEvents();
            }
            try {
                long platformUpdateCheckingInterval =
                        timeParametersBean.getPlatformUpdateCheckingInterval();
                Thread.sleep(platformUpdateCheckingInterval);
            } catch (InterruptedException e) {
                // nothing to do
            }
        }
        terminated = true;
        LOGGER.info("The platform version checking scheduler is terminated");
    }

}
