/*
 * Process-wide holder that initialize() creates once, building one queue and sender thread for
 * each non-blank URL. It also registers a time change listener with the default feed data
 * provider's time manager. The queues are reached through the getters, and flush() asks each
 * sender to push out what it holds. flushAndTerminate() stops the ping statistics monitor and each
 * sender in turn, unregisters the listener and clears the instance, so initialize() can run again.
 */
package com.dalralix.dds2.greed.remotelog;

import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.time.ITimeManager;
import com.dalralix.dds2.greed.util.PingStatisticsSendingMonitor;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteLog {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteLog.class);

    /**
     * Volatile so that getInstance(), which is not synchronized, sees the value set by
     * initialize() or cleared by flushAndTerminate().
     */
    private static volatile RemoteLog INSTANCE = null;

    private volatile RemoteLogSendingThread remoteLogSendingThread;
    private volatile LinkedBlockingQueue<RemoteLogDataBean> messagesToSend;
    private volatile NewRemoteLogSendingThread newRemoteLogSendingThread;
    private volatile LinkedBlockingQueue<NewRemoteLogDataBean> newMessagesToSend;
    private TimeChangeListener timeChangeListener;

    /**
     * Each sender exists only for a non-blank URL; otherwise its getMessagesToSend() /
     * getNewMessagesToSend() returns null.
     */
    private RemoteLog(String oldServiceUrl, String newServiceUrl) {

        if (isServiceUrlValid(oldServiceUrl)) {
            messagesToSend = new LinkedBlockingQueue<>();
            remoteLogSendingThread = new RemoteLogSendingThread(messagesToSend, oldServiceUrl);
            remoteLogSendingThread.start();
        }

        if (isServiceUrlValid(newServiceUrl)) {

            newMessagesToSend = new LinkedBlockingQueue<>();
            newRemoteLogSendingThread = new NewRemoteLogSendingThread(newMessagesToSend, newServiceUrl);
            // Replaces the thread name set in the sender's constructor, before start().
            newRemoteLogSendingThread.setName("new activity log thread");
            newRemoteLogSendingThread.start();

        }

        // A registration failure is logged and construction still completes, leaving the senders
        // running without the listener.
        try {
            //add time change listener
            timeChangeListener = new TimeChangeListener(this);
            FeedDataProvider defaultInstance = FeedDataProvider.getDefaultInstance();
            ITimeManager timeManager = defaultInstance.getTimeManager();
            timeManager.addTimeChangeListener(timeChangeListener);
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }

    }

    /**
     * Throws while an instance exists; once flushAndTerminate() has cleared it, a new instance can
     * be created.
     */
    public static synchronized void initialize(String serviceUrl, String newServiceUrl) {
        if (INSTANCE == null) {
            INSTANCE = new RemoteLog(serviceUrl, newServiceUrl);
        } else {
            throw new IllegalStateException("Already initialized.");
        }
    }

    public static synchronized boolean isInitialized() {
        return INSTANCE != null;
    }

    public static RemoteLog getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("The RemoteLog is not initialized");
        }

        return INSTANCE;
    }

    /**
     * A failure in any step is logged and the next step still runs. The new sender's
     * flushAndTerminate() blocks until its thread ends, so this call lasts at least as long as
     * that final send.
     */
    public synchronized void flushAndTerminate() {

        if (PingStatisticsSendingMonitor.getInstance().isInitialized()) {
            PingStatisticsSendingMonitor.getInstance().cancelSynchronously();
        }

        if (remoteLogSendingThread != null) {
            try {
                remoteLogSendingThread.flushAndTerminate();
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }

        if (newRemoteLogSendingThread != null) {
            try {
                newRemoteLogSendingThread.flushAndTerminate();
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }

        try {
            FeedDataProvider defaultInstance = FeedDataProvider.getDefaultInstance();
            if (defaultInstance != null) {
                ITimeManager timeManager = defaultInstance.getTimeManager();
                if (timeManager != null) {
                    timeManager.removeTimeChangeListener(timeChangeListener);
                }
            }
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }

        // Cleared last, after the senders have stopped, so getInstance() throws from here on.
        INSTANCE = null;
    }

    /**
     * Sends what the senders hold now, on the caller's thread, without stopping them.
     */
    public synchronized void flush() {

        if (remoteLogSendingThread != null) {
            try {
                remoteLogSendingThread.flush();
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }

        if (newRemoteLogSendingThread!= null) {
            try {
                newRemoteLogSendingThread.flush();
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }

    }

    public synchronized LinkedBlockingQueue<RemoteLogDataBean> getMessagesToSend() {
        return messagesToSend;
    }

    public synchronized LinkedBlockingQueue<NewRemoteLogDataBean> getNewMessagesToSend() {
        return newMessagesToSend;
    }

    /**
     * Rejects null, empty and whitespace-only strings; any other string is accepted without
     * further checks.
     */
    public static boolean isServiceUrlValid(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }

        return true;
    }

}
