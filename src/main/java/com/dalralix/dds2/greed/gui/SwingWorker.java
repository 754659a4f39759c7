package com.dalralix.dds2.greed.gui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a piece of work off the event thread: {@link #start()} calls {@link #construct()} in a
 * new daemon thread.
 */
public abstract class SwingWorker<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SwingWorker.class);

    /**
     * The work; runs in the worker thread.
     */
    protected abstract T construct();

    /**
     * Starts the work in a new thread. A failure is logged.
     */
    public void start() {
        Thread thread = new Thread(() -> {
            try {
                construct();
            } catch (RuntimeException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }, getClass().getName());
        thread.setDaemon(true);
        thread.start();
    }
}
