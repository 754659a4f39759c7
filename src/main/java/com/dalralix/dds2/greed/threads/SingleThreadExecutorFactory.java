/*
 * Builds executors that run submitted tasks one at a time, in submission order, on one thread
 * named through NamedThreadFactory. The executors are wrapped so callers cannot cast them back and
 * resize the pool.
 */
package com.dalralix.dds2.greed.threads;

import com.dalralix.dds2.greed.util.threads.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutorFactory {
    private SingleThreadExecutorFactory() {
    }

    public static ExecutorService newSingleThreadExecutor(String name) {
        return Executors.unconfigurableExecutorService(new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(),
                new NamedThreadFactory(name)));
    }

    /**
     * The queue is bounded. With capacity 2, one running task plus two waiting tasks fill it, and
     * a fourth submission goes to the given handler.
     */
    public static ExecutorService newSingleThreadExecutor(String name, int queueCapacity,
            RejectedExecutionHandler handler) {
        return Executors.unconfigurableExecutorService(new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(queueCapacity),
                new NamedThreadFactory(name),
                handler));
    }
}
