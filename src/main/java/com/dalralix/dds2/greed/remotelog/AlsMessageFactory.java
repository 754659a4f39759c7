/*
 * Static helpers build AlsMessageBean entries for connection events, system information, slow
 * pings and transport statistics, each with a type, key, English text and named parameters. The
 * only shared state is the time of the last system information entry let through, which throttles
 * those entries across threads so that within one period only the first goes out unmarked.
 */
package com.dalralix.dds2.greed.remotelog;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds the platform's structured activity log entries.
 */
public final class AlsMessageFactory {

    /** System information is sent at most once per this period. */
    static final long SYSTEM_INFO_PERIOD = 10 * 60 * 1000L;

    /**
     * Epoch milliseconds of the last system information entry let through; it starts at 0, so the
     * first call passes the period check.
     */
    private static final AtomicLong LAST_SYSTEM_INFO = new AtomicLong();

    private AlsMessageFactory() {
    }

    public static AlsMessageBean create(RemoteLogMessageType type, AlsTranslationKeys.Connection key) {
        return new AlsMessageBean(type, key.getKey(), key.getPlainMessage());
    }

    /**
     * Java, OS and memory figures; marked "do not send" when another one went out less than ten
     * minutes ago.
     */
    public static AlsMessageBean createSystemInfoAlsMessageBean() {
        Runtime runtime = Runtime.getRuntime();
        AlsMessageBean bean = new AlsMessageBean(RemoteLogMessageType.SYSTEM_INFO, "als.system.info", "System info")
                .addParameter("java", System.getProperty("java.version"))
                .addParameter("os", System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"))
                .addParameter("processors", runtime.availableProcessors())
                .addParameter("maxMemory", runtime.maxMemory())
                .addParameter("freeMemory", runtime.freeMemory())
                .addParameter("totalMemory", runtime.totalMemory());
        long now = System.currentTimeMillis();
        long last = LAST_SYSTEM_INFO.get();
        // The entry is marked do-not-send when it falls within the period (e.g. last 1,000,000,
        // now 1,300,000: 300,000 < 600,000) or when another thread changed the stamp between get
        // and compareAndSet, so of two racing callers only one goes unmarked.
        if (now - last < SYSTEM_INFO_PERIOD || !LAST_SYSTEM_INFO.compareAndSet(last, now)) {
            bean.setDoNotSend(true);
        }
        return bean;
    }

    public static AlsMessageBean createSlowPingAlsMessageBean(String host, String pingStats, boolean primary) {
        return new AlsMessageBean(RemoteLogMessageType.PING, "als.ping.slow",
                "Slow ping to " + (primary ? "primary" : "secondary") + " address of " + host + ": " + pingStats)
                .addParameter("host", host)
                .addParameter("primary", primary)
                .addParameter("stats", pingStats);
    }

    public static AlsMessageBean createTransportSessionStatisticsAlsMessageBean(String statistics) {
        return new AlsMessageBean(RemoteLogMessageType.STATISTICS, "als.transport.session.statistics",
                "Transport session statistics: " + statistics)
                .addParameter("stats", statistics);
    }
}
