/*
 * Runs as a daemon loop that deletes old log files, then sleeps an hour, until shutdown() stops
 * it. Each pass reads the directory property again, so a directory set after the thread starts is
 * still picked up. shutdown() both clears the flag and interrupts the thread, so a sleeping thread
 * ends at once instead of after the hour.
 */
package com.dalralix.dds2.greed.util;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the platform's local log directory (system property {@value #LOG_DIR_PROPERTY}) from
 * growing: every hour deletes log files older than {@value #KEEP_DAYS} days.
 */
public class LocalLogMessagesThread extends Thread {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalLogMessagesThread.class);

    public static final String LOG_DIR_PROPERTY = "platform.log.dir";
    static final int KEEP_DAYS = 7;

    /**
     * Volatile so that a write by shutdown() on another thread is seen by the loop in run().
     */
    private volatile boolean running = true;

    public LocalLogMessagesThread() {
        super("LocalLogMessagesThread");
        // As a daemon the thread does not keep the JVM alive when the platform exits.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (running) {
            deleteOldLogs();
            try {
                Thread.sleep(TimeUnit.HOURS.toMillis(1));
            } catch (InterruptedException e) {
                // An interrupt ends the thread here even while running is still true.
                return;
            }
        }
    }

    void deleteOldLogs() {
        String dir = System.getProperty(LOG_DIR_PROPERTY);
        // The filter keeps current logs such as "a.log" and numbered ones such as "a.log.3". An
        // unset property, or a path listFiles cannot read, leaves null and the pass does nothing.
        File[] files = dir == null ? null : new File(dir).listFiles((d, name) -> name.endsWith(".log") || name.matches(".*\\.log\\.\\d+"));
        if (files == null) {
            return;
        }
        // With KEEP_DAYS at 7, the cut-off is the current time minus 604,800,000 ms.
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(KEEP_DAYS);
        for (File file : files) {
            // A file that cannot be deleted is only logged, and the next hourly pass tries it
            // again.
            if (file.lastModified() < oldest && !file.delete()) {
                LOGGER.debug("Cannot delete old log {}", file);
            }
        }
    }

    public void shutdown() {
        running = false;
        interrupt();
    }
}
