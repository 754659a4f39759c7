package com.dalralix.dds2.greed.remotelog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every minute drops the expired entries of the developer log's repeat filter, until cancelled.
 */
public class DBLogMessagesHashCleanerThread extends Thread {

    private static final Logger LOGGER = LoggerFactory.getLogger(DBLogMessagesHashCleanerThread.class);

    static final long CLEAN_INTERVAL = 60000L;

    private final LogMessagesFilter filter;
    private final CancelRequest cancelRequest;

    public DBLogMessagesHashCleanerThread(LogMessagesFilter filter, CancelRequest cancelRequest) {
        super("DBLogMessagesHashCleanerThread");
        setDaemon(true);
        this.filter = filter;
        this.cancelRequest = cancelRequest;
    }

    @Override
    public void run() {
        while (!cancelRequest.isCanceled()) {
            try {
                Thread.sleep(CLEAN_INTERVAL);
            } catch (InterruptedException e) {
                break;
            }
            filter.removeExpired();
        }
        LOGGER.debug("Log message filter cleaner stopped");
    }

    /** Cancels and waits for the thread at most the given time. */
    public void shutdown(long waitMillis) throws InterruptedException {
        cancelRequest.cancel();
        interrupt();
        join(waitMillis);
    }
}
