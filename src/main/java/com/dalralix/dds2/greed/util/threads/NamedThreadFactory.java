/*
 * Builds threads whose names are the given prefix plus a counter that starts at 1, so a factory
 * named "io" makes "io-1", then "io-2". The one-argument constructor makes daemon threads.
 */
package com.dalralix.dds2.greed.util.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates daemon threads named "prefix-N", so the platform's workers are recognisable in dumps.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final boolean daemon;
    /**
     * Shared by all calls on this factory; incrementAndGet keeps names distinct even when threads
     * are made concurrently.
     */
    private final AtomicInteger counter = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this(name, true);
    }

    public NamedThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + counter.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
}
