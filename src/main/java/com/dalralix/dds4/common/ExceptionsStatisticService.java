package com.dalralix.dds4.common;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the errors the transport meets, per exception class, so they can be reported in
 * aggregate (for example in an ExceptionsAggregationMessage) instead of one by one.
 */
public final class ExceptionsStatisticService {

    private static final Map<String, AtomicLong> COUNTS = new ConcurrentHashMap<>();

    private ExceptionsStatisticService() {
    }

    /**
     * Adds one to the count of the error's class. A null error is ignored.
     */
    public static void registerError(Throwable error) {
        if (error == null) {
            return;
        }
        COUNTS.computeIfAbsent(error.getClass().getName(), k -> new AtomicLong()).incrementAndGet();
    }

    /**
     * Returns the counts gathered since the last call, keyed by exception class name, and starts
     * counting again from zero.
     */
    public static Map<String, Long> drainStatistics() {
        Map<String, Long> result = new HashMap<>();
        for (Map.Entry<String, AtomicLong> e : COUNTS.entrySet()) {
            long n = e.getValue().getAndSet(0);
            if (n > 0) {
                result.put(e.getKey(), n);
            }
        }
        return result;
    }
}
