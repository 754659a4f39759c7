/*
 * Collects developer log messages as JSON objects and queues them for a background sender that
 * posts them to a configured service. The single instance is created by initialize. That starts
 * the hash-cleaner and local-message threads and marks the shared static state STARTED, and
 * getInstance throws until then. addMessage trims the text, passes it through the hash filter and
 * builds the JSON fields; addJSONObject then stamps time, platform and a unique id before offering
 * it to the shared queue. setServiceUrl has to succeed before startSendingThread, which hands that
 * same queue to the sender; flushAndTerminate stops the threads and clears the instance.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.remotelog.CancelRequest;
import com.dalralix.dds2.greed.remotelog.DBLogMessagesHashCleanerThread;
import com.dalralix.dds2.greed.remotelog.IRemoteDevLog;
import com.dalralix.dds2.greed.remotelog.IRemoteLog;
import com.dalralix.dds2.greed.remotelog.LogMessagesFilter;
import com.dalralix.dds2.greed.remotelog.NewRemoteLogDataBean;
import com.dalralix.dds2.greed.remotelog.NewRemoteLogSendingThread;
import com.dalralix.dds2.greed.remotelog.RemoteLog;
import com.dalralix.dds2.greed.remotelog.RemoteLogExceptionGroupBean;
import com.dalralix.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteDevLog implements IRemoteDevLog {

    private static final Logger LOGGER       = LoggerFactory.getLogger(RemoteDevLog.class);
    /**
     * Shared counter for message ids; incrementAndGet makes the first message number 1 and keeps
     * numbers distinct across concurrent callers.
     */
    private final AtomicLong messageSequenceNumber
                                             = new AtomicLong(0);

    private String serviceUrl = null;
    private volatile NewRemoteLogSendingThread newRemoteLogSendingThread = null;
    /**
     * Filled by addJSONObject and drained by the sending thread; it exists from construction, so
     * messages added before startSendingThread wait here.
     */
    private volatile LinkedBlockingQueue<NewRemoteLogDataBean> messagesToSend = null;
    private LogMessagesFilter         logMessagesFilter                        = null;
    private DBLogMessagesHashCleanerThread
                                      dbLogMessagesHashCleanerThread           = null;
    private final LocalLogMessagesThread localLogMessagesThread;
    /**
     * Static so isStarted and isTerminated answer without an instance; it stays TERMINATED after
     * flushAndTerminate until a new instance is constructed.
     */
    private static volatile IRemoteLog.RemoteLogState remoteLogState;

    private static volatile RemoteDevLog INSTANCE = null;

    /**
     * @throws IllegalStateException
     *             if the <code>RemoteDevLog</code> is not initialized
     * @return the <code>RemoteDevLog</code> instance
     */
    public static synchronized RemoteDevLog getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("The RemoteLog is not initialized");
        }
        return INSTANCE;
    }

    private RemoteDevLog() {
        messagesToSend = new LinkedBlockingQueue<NewRemoteLogDataBean>();
        // One CancelRequest is shared by the filter and the cleaner thread.
        CancelRequest cancelRequest = new CancelRequest();
        logMessagesFilter = new LogMessagesFilter(cancelRequest);
        dbLogMessagesHashCleanerThread = new DBLogMessagesHashCleanerThread(logMessagesFilter, cancelRequest);
        dbLogMessagesHashCleanerThread.start();
        localLogMessagesThread = new LocalLogMessagesThread();
        localLogMessagesThread.start();
        remoteLogState = IRemoteLog.RemoteLogState.STARTED;
    }

    public static synchronized void initialize() {
        // A second call without an intervening flushAndTerminate throws; after termination
        // INSTANCE is null again, so initialize can build a fresh instance.
        if (INSTANCE == null) {
            INSTANCE = new RemoteDevLog();
        } else {
            throw new IllegalStateException("RemoteDevLog is already initialized.");
        }
    }

    public static synchronized boolean isInitialized() {
        return INSTANCE != null;
    }

    @Override
    public void addMessage(RemoteLogMessageType remoteLogMessageType, RemoteLogMessageLevel remoteLogMessageLevel, 
        String message, boolean fromPlatformFileAppender) {
        // The short forms pass no exception group and no separate hash text, so the filter keys on
        // the message itself.
        addMessage(remoteLogMessageType, remoteLogMessageLevel, null, message, fromPlatformFileAppender, null);
    }

    @Override
    public void addMessage(RemoteLogMessageType remoteLogMessageType, RemoteLogMessageLevel remoteLogMessageLevel, 
        String message) {
        addMessage(remoteLogMessageType, remoteLogMessageLevel, null, message, false, null);
    }

    @Override
    public void addMessage(RemoteLogMessageType remoteLogMessageType, RemoteLogMessageLevel remoteLogMessageLevel, 
        RemoteLogExceptionGroupBean remoteLogExceptionGroupBean, 
        String message,
        boolean fromPlatformFileAppender,String messageForHash) {
        // Failures are caught below and logged rather than passed to the caller.
        try {
            if (message != null) {
                message = message.trim();
            }
            // A null message is dropped, while an all-blank one trims to empty and still goes on.
            if (message == null) {
                return;
            }
            if (messageForHash != null) {
                messageForHash = messageForHash.trim();
            }
            // The filter key is the trimmed messageForHash when it has text, otherwise the
            // message; for example, a messageForHash of three spaces trims to empty and the
            // message is used instead.
            String actualMessageForHash = "";
            if (messageForHash != null && !messageForHash.isEmpty()) {
                actualMessageForHash = messageForHash;
            } else {
                actualMessageForHash = message;
            }

            // skip messages rejected by the filter
            if (!logMessagesFilter.accept(actualMessageForHash)) { 
                return;
            }
            String exceptionGroupName = null;
            if (remoteLogExceptionGroupBean != null && !remoteLogExceptionGroupBean.isEmpty()) {
                exceptionGroupName = remoteLogExceptionGroupBean.getExceptionGroupName();
            }
            JSONObject jsonObject = new JSONObject(true);
            // LOGIN is set here (trimmed) only when non-null.
            String loginName = getLoginName(fromPlatformFileAppender);
            if (loginName != null) {
                jsonObject.put("LOGIN", loginName);
            }
            // Stack traces, UI freezes and deadlocks get an extra flag entry set to the string
            // true; other types do not.
            if (
                remoteLogMessageType == RemoteLogMessageType.STACK_TRACE ||
                remoteLogMessageType == RemoteLogMessageType.UI_FREEZES ||
                remoteLogMessageType == RemoteLogMessageType.DEADLOCK
            ) {
                jsonObject.put("DEOBFUSCATE", "true");
            }
            // remoteLogMessageLevel is used without a null check, so a null level ends in the
            // catch block and the message is not queued.
            jsonObject.put("LEVEL", remoteLogMessageLevel.getMessageType());
            jsonObject.put("MSG", message);
            jsonObject.put("PLATFORM_VERSION", CommonContext.CLIENT_VERSION);
            if (exceptionGroupName != null) {
                jsonObject.put("EXCEPTION_GROUP", exceptionGroupName);
            }
            // A null type is allowed; MESSAGE_TYPE is then simply omitted.
            if (remoteLogMessageType != null) {
                 jsonObject.put("MESSAGE_TYPE", remoteLogMessageType.getRemoteLogMessageType());
            }
            addJSONObject(jsonObject, fromPlatformFileAppender);
        }
        catch (Throwable e) {
            // With fromPlatformFileAppender set, errors go to standard error instead of LOGGER.
            if (fromPlatformFileAppender) {
                e.printStackTrace();
            } else {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public void setServiceUrl(String serviceUrl) {
        // An invalid URL is logged and leaves any earlier value in place; a valid one ending in
        // '/' loses only that single trailing character.
        if (RemoteLog.isServiceUrlValid(serviceUrl)) {
            if (serviceUrl.endsWith("/")) {
                this.serviceUrl = serviceUrl.substring(0, serviceUrl.length() - 1);
            } else {
                this.serviceUrl = serviceUrl;
            }
        } else {
            LOGGER.error("The remote dev log url is not valid:" + serviceUrl);
        }
    }

    @Override
    public void startSendingThread() {
        // Without a prior successful setServiceUrl nothing starts, and queued messages stay in the
        // queue.
        if (serviceUrl == null) {
            LOGGER.error("Cannot start the <StartSendingThread>, the service URL is null.");
            return;
        }
        newRemoteLogSendingThread = new NewRemoteLogSendingThread(
            messagesToSend,
            serviceUrl
        );
        newRemoteLogSendingThread.start();
    }

    private String getLoginName(boolean fromPlatformFileAppender) {
        String loginName = CommonContext.getConfig(CommonContext.ACCOUNT_NAME);
        if (loginName != null) {
            loginName = loginName.trim();
        }
        // Returns the trimmed account name, which may be null or empty; the empty-name error is
        // logged only when the call does not come from the file appender.
        if ((loginName == null || loginName.isEmpty()) && !fromPlatformFileAppender) {
            LOGGER.error("Empty login name.");
        }
        return loginName;
    }

    public synchronized void flushAndTerminate() {
        // Once the state is TERMINATED, repeated calls return at once.
        if (IRemoteLog.RemoteLogState.TERMINATED == remoteLogState) {
            return;
        }
        if (localLogMessagesThread != null) {
            // Each shutdown has its own try block, so a failure in one still lets the later
            // threads stop and the state change happen; the cleaner is given 30 seconds (30000
            // ms).
            try {
                localLogMessagesThread.shutdown();
            }
            catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        if (newRemoteLogSendingThread != null) {
            try {
                newRemoteLogSendingThread.flushAndTerminate();
            }
            catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        if (dbLogMessagesHashCleanerThread != null) {
            try {
                dbLogMessagesHashCleanerThread.shutdown(TimeUnit.SECONDS.toMillis(30));
            }
            catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        // Clearing INSTANCE makes getInstance throw again and lets initialize create a new
        // instance.
        INSTANCE = null;
        remoteLogState = IRemoteLog.RemoteLogState.TERMINATED;
    }

    public static synchronized boolean isTerminated() {
        return remoteLogState == IRemoteLog.RemoteLogState.TERMINATED;
    }

    public static synchronized boolean isStarted() {
        return remoteLogState == IRemoteLog.RemoteLogState.STARTED;
    }

    public synchronized void flush() {
        // Only the sender is flushed, and nothing happens if startSendingThread never ran.
        if (newRemoteLogSendingThread != null) {
            try {
                newRemoteLogSendingThread.flush();
            }
            catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    /**
     * <ul>
     * <li>Get the platform specific info.</li>
     * <li>Adds the message to the <code>messagesToSend</code> queue.</li>
     * </ul>
     */
    @SuppressWarnings("boxing")
    private void addJSONObject(JSONObject jsonObject, boolean fromPlatformFileAppender) {
        try {
            TimeBean timeBean = getClientTime();
            long timeValue = timeBean.getTime();
            boolean isServerTime = timeBean.isServerTime();
            jsonObject.put("PLATFORM_TIMESTAMP", String.valueOf(timeValue));
            // addMessage never sets platform_type, so its messages get the name looked up here; a
            // blank name leaves the key out, and the bean receives that blank or null value.
            String platformType = (String) jsonObject.get("platform_type");
            if (platformType == null) {
                platformType = GuiUtilsAndConstants.getPlatformName();
                if (platformType != null && !platformType.trim().isEmpty()) {
                    jsonObject.put("platform_type", platformType);
                } else if (!fromPlatformFileAppender) {
                    LOGGER.error("Cannot get the platform type.");
                }
            }
            // First increments the sequence number and gets the value of it, then generates the message id.
            long messageSn = messageSequenceNumber.incrementAndGet();
            String messageId = String.valueOf(UUID.randomUUID());
            // The id is a random UUID plus '-' and the sequence number, so the seventh message's
            // id ends in -7.
            messageId += "-" + messageSn;
            jsonObject.put("MESSAGE_ID", messageId);
            NewRemoteLogDataBean newRemoteLogDataBean = new NewRemoteLogDataBean(
                messageSn,
                jsonObject,
                platformType,
                messageId,
                isServerTime
            );
            // The bean is dropped once the queue already holds more than 1000 entries; at exactly
            // 1000 it is still offered.
            int size = messagesToSend.size();
            if (size > 1000) {
                if (!fromPlatformFileAppender) {
                    LOGGER.error("Cannot send the message to ALS, queue limit(1000) exceeded.");
                }
            } else {
                messagesToSend.offer(newRemoteLogDataBean);
            }
        }
        catch (Throwable e) {
            if (fromPlatformFileAppender) {
                e.printStackTrace();
            } else {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    private TimeBean getClientTime() {
        // Server time counts only when present and positive; null or zero falls back to the local
        // clock, and the flag records which source was used.
        Long serverTimeValue = GreedContext.getServerTime();
        boolean serverTime = serverTimeValue != null && serverTimeValue > 0;
        if (serverTime) {
            return new TimeBean(serverTimeValue, serverTime);
        }
        long localTimeValue = System.currentTimeMillis();
        return new TimeBean(localTimeValue, serverTime);
    }

    /**
     * Pairs a timestamp with whether it came from the server; addJSONObject passes the flag on to
     * the queued bean.
     */
    private static class TimeBean {

        private long time;

        private boolean serverTimeFlag;

        public TimeBean(long time, boolean serverTimeFlag) {
            this.time = time;
            this.serverTimeFlag = serverTimeFlag;
        }

        public boolean isServerTime() {
            return serverTimeFlag;
        }

        public void setServerTimeFlag(boolean serverTimeFlag) {
            this.serverTimeFlag = serverTimeFlag;
        }

        public long getTime() {
            return time;
        }

        public String getTimeAsString() {
            return String.valueOf(time);
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    private String getLoginName() {
        String loginName = CommonContext.getConfig(CommonContext.ACCOUNT_NAME);
        if (loginName == null || loginName.trim().isEmpty()) {
            LOGGER.error("Empty login name.");
        }
        return loginName;
    }
}
