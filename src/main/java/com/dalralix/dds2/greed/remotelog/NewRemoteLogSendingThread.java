/*
 * Background thread that sends a shared queue of JSON log entries to a remote HTTP endpoint, in
 * batches of at most 20. run() waits 10 s. It then alternates send() with a 30 s wait until
 * termination is requested, and finishes with one send(true) that drops rejected entries instead
 * of requeueing them. Each send() builds batches with getDataToSend(), posts them through
 * NewRemoteLogSendingUtils.sendData() and prunes the queue with deleteSentMessagesFromCache(). It
 * stops at the first batch that is not fully accepted, except that a partly rejected batch lets
 * send(true) carry on. Batches carry the current session id and are held back while a session the
 * server rejected is still configured.
 */
package com.dalralix.dds2.greed.remotelog;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.json.JSONArray;
import com.dalralix.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewRemoteLogSendingThread extends Thread {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewRemoteLogSendingThread.class);

    // the delay of sending logs first time, ms.
    private static final long INITIAL_DELAY = TimeUnit.SECONDS.toMillis(10);
    // interval of sending logs to the server, ms.
    private static final long LONG_SENDING_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    /**
     * Pause between consecutive batches within one send() call, so a backlog larger than one batch
     * drains about one batch per second.
     */
    private static final long SHORT_SENDING_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    // the wait interval for termination, ms.
    private static final long TERMINATION_WAIT_INTERVAL = TimeUnit.MILLISECONDS.toMillis(300);

    // max message to send to the server at once
    private static final long MESSAGES_QUANTITY_TO_SEND_AT_ONCE = 20;

    // flags whether termination is requested or not.
    private volatile boolean terminate = false;
    /**
     * Set by run() only after the final send(true) returns or fails; flushAndTerminate() polls it
     * to learn that the thread has finished.
     */
    private volatile boolean terminated = false;

    /**
     * Set by flush(); doWait() ends early while it is true and then clears it, so one flush()
     * shortens at most one wait.
     */
    private volatile boolean flush = false;

    private volatile String sessionId = null;
    /**
     * Session id in use when the server returned error code "1"; batches stay blocked until the
     * configured session id differs from it. This field and sessionIsValid are touched only inside
     * the synchronized send().
     */
    private String oldSessionId = null;
    private boolean sessionIsValid = true;

    /**
     * Entries leave this queue only when accepted, when rejected with code "3", or when rejected
     * during the final send; other rejected entries are moved to its tail.
     */
    private volatile LinkedBlockingQueue<NewRemoteLogDataBean> messagesToSend;

    private final String serviceUrl;

    // the object which is used when thread waits before next sending iteration.
    private final Object waitObject = new Object();

    public NewRemoteLogSendingThread(LinkedBlockingQueue<NewRemoteLogDataBean> messagesToSend, String serviceUrl) {
        setName("NewRemoteLogSendingThread");
        this.messagesToSend = messagesToSend;
        this.serviceUrl = serviceUrl;
    }

    public void run() {

        // Plain sleep rather than doWait(), so neither notify nor the terminate flag shortens the
        // initial delay; a termination request made now takes effect after it.
        pause(INITIAL_DELAY);

        while (!terminate) {
            try {
                send(false);
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
            doWait(LONG_SENDING_INTERVAL);
        }

        try {
            // Final pass after terminate is seen: partly rejected batches no longer end the loop,
            // and their failed entries are removed instead of requeued.
            send(true);
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }

        terminated = true;
    }

    /**
     * Synchronized because both this thread and callers of flush() run it. The monitor is held
     * across network calls and 1 s waits, so a concurrent flush() blocks until the running pass
     * ends.
     */
    private synchronized void send(boolean terminating) throws UnsupportedEncodingException {

        DataToSend dataToSend;

        while ((dataToSend = getDataToSend()) != null) {

            ActivityLogServerResponse activityLogServerResponse = NewRemoteLogSendingUtils.sendData(dataToSend.getUrl(),
                    dataToSend.getData(), dataToSend.getNotEncodedData());

            // Whole batch accepted: remove exactly the entries it contained, leaving anything
            // enqueued meanwhile.
            if (activityLogServerResponse.allMessagesSuccesfullySent()) {
                deleteSentMessagesFromCache(dataToSend);
            } else {

                // A failed response without per-message errors leaves the whole batch queued and
                // ends this pass, even while terminating.
                if (!activityLogServerResponse.someMessagesNotSent()) {
                    return;
                } else {
                    deleteSentMessagesFromCache(dataToSend, activityLogServerResponse, terminating);

                    // Outside termination a partial failure ends the pass, so requeued entries
                    // wait for the next cycle.
                    if (!terminating) {
                        return;
                    }
                }
            }

            doWait(SHORT_SENDING_INTERVAL);

        }

    }

    public boolean isTerminated() {
        return terminated;
    }

    // asks thread to terminate.
    public void flushAndTerminate() {
        // State is NEW only before start(); without this check the polling loop below would never
        // end, since only run() sets terminated.
        if (getState() == State.NEW) {
            throw new IllegalStateException("Not started yet.");
        }

        // The flag is set before notifying under waitObject, so doWait() sees it on waking and
        // leaves its loop.
        terminate = true;
        synchronized (waitObject) {
            waitObject.notify();
        }

        // wait until the thread is terminated
        while (!isTerminated()) {
            // Polls every 300 ms; the caller blocks until run() has finished its final send.
            pause(TERMINATION_WAIT_INTERVAL);
        }
    }

    /**
     * Sends what is queued now, on the caller's thread, under the session in use; the flag ends
     * the pause after its first batch at once.
     */
    public void flush() throws UnsupportedEncodingException {
        if (getState() == State.NEW) {
            throw new IllegalStateException("Not started yet.");
        }

        flush = true;
        // Runs on the caller's thread after any send() already in progress releases the monitor.
        send(false);
    }

    private void pause(long pause) {
        try {
            Thread.sleep(pause);
        } catch (Throwable e) {
            // do nothing
        }
    }

    private void doWait(long delay) {

        long timeToWait = delay;
        // Absolute deadline so the remaining time is recomputed after each wake-up; with delay
        // 30000 and a wake 12000 ms in, the next wait is 18000 ms.
        long finishTime = System.currentTimeMillis() + delay;

        try {
            synchronized (waitObject) {
                // Flags are checked under waitObject, so a notify from flushAndTerminate() cannot
                // slip in between the check and the wait.
                while (timeToWait > 0 && (!terminate && !flush)) {
                    waitObject.wait(timeToWait);
                    timeToWait = finishTime - System.currentTimeMillis();
                }
                if (flush) {
                    flush = false;
                }
            }
        } catch (InterruptedException e) {
            // do nothing
        }

    }

    /**
     * Builds the next batch from a snapshot of the queue, taking up to 20 entries from its head
     * and stamping each with the session id. Returns null when there is no session id, when
     * sending is blocked after a code "1" error, or when nothing could be collected; any of these
     * ends send()'s loop.
     */
    private DataToSend getDataToSend() throws UnsupportedEncodingException {

        DataToSend dataToSend = null;
        JSONArray jsonArray = new JSONArray();
        List<NewRemoteLogDataBean> newRemoteLogDataBeans = new ArrayList<>();
        NewRemoteLogDataBean jsonObjectBean = null;

        int collectedBeansQuantity = 0;

        sessionId = CommonContext.getConfig(CommonContext.SESSION_ID);

        if (sessionId == null) {
            return null;
        } else {
            if (!sessionIsValid) {
                // Same session as the one the server rejected, so nothing is sent; if the
                // transport is online under another session id, the mismatch is logged.
                if (sessionId.equals(oldSessionId)) {
                    GreedTransportClient transportClient = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
                    if (transportClient != null && transportClient.isOnline()) {
                        String transportSessionId = transportClient.getSessionId();
                        if (!sessionId.equals(transportSessionId)) {
                            LOGGER.error("The session problem: session=" + sessionId + ", tsession=" + transportSessionId);
                        }
                    }

                    return null;
                } else {
                    sessionIsValid = true;
                    oldSessionId = null;
                }
            }
        }

        // Snapshot so that concurrent enqueues do not disturb the iteration; entries are read in
        // queue order.
        NewRemoteLogDataBean[] jsonObjectBeans = messagesToSend.toArray(new NewRemoteLogDataBean[messagesToSend.size()]);

        while(true) {

            if (collectedBeansQuantity < jsonObjectBeans.length) {
                jsonObjectBean = jsonObjectBeans[collectedBeansQuantity];
            } else {
                jsonObjectBean = null;
            }

            Long currentServerTime = GreedContext.getServerTime();
            // An entry is taken if it already has a server timestamp or the server time is known
            // (non-null and non-zero). Otherwise collection stops, so one unconverted entry holds
            // back all entries behind it. A null entry marks the end of the snapshot.
            if (jsonObjectBean == null || jsonObjectBean.isServerTimeFlag() || (currentServerTime != null && currentServerTime != 0)) {

                if (jsonObjectBean != null) {
                    collectedBeansQuantity++;
                }

                // The count is raised before this check, so the 21st entry makes it 21 and ends
                // the loop without being added.
                if (jsonObjectBean != null && collectedBeansQuantity <= MESSAGES_QUANTITY_TO_SEND_AT_ONCE) {
                    JSONObject jsonObject = jsonObjectBean.getJsonObject();
                    jsonObject.put("SESSION_ID", sessionId);

                    // A hash is added only when absent, so a value set earlier is kept.
                    if (jsonObject.getString("USER_SESSION_ID_HASH") == null) {
                        jsonObject.put("USER_SESSION_ID_HASH", String.valueOf(sessionId.hashCode()));
                    }

                    try {
                        if (!jsonObjectBean.isServerTimeFlag()) {
                            String localMessageTimeAsString = jsonObject.getString("PLATFORM_TIMESTAMP");
                            Long messageLocalTime = Long.valueOf(localMessageTimeAsString);
                            long currentLocalTime = System.currentTimeMillis();
                            long delta = currentLocalTime - messageLocalTime;
                            // Keeps the entry's age but rebases it onto server time: server time
                            // 1000000, local now 5000 and PLATFORM_TIMESTAMP 4000 give delta 1000
                            // and a stored 999000. The flag stops a retried entry from being
                            // converted twice.
                            long messageServerTime = currentServerTime - delta;
                            jsonObject.put("PLATFORM_TIMESTAMP", String.valueOf(messageServerTime));
                            jsonObjectBean.setServerTimeFlag(true);
                        }
                    } catch (Throwable e) {
                        // An unparsable timestamp is logged; the entry is still sent with its
                        // original value and without the flag.
                        LOGGER.error(e.getMessage(), e);
                    }

                    jsonArray.put(jsonObject);
                    newRemoteLogDataBeans.add(jsonObjectBean);
                } else {
                    break;
                }
            } else {
                //the server time is not known yet, so the message timestamp cannot be converted
                break;
            }
        }

        if (collectedBeansQuantity > 0) {
            // Only the JSON array is URL-encoded, as UTF-8; the other three values go in
            // unchanged.
            String data = String.format("SERVER_TYPE=%s&SERVER_NAME=%s&PL_INST_ID=%s&DATA=%s",
                    "jForex", CommonContext.CLIENT_VERSION, CommonContext.getConfig(CommonContext.PLATFORM_INSTANCE_ID),
                    URLEncoder.encode(jsonArray.toString(), "UTF-8"));

            String notEncodedData = String.format("SERVER_TYPE=%s&SERVER_NAME=%s&PL_INST_ID=%s&DATA=%s",
                    "jForex", CommonContext.CLIENT_VERSION, CommonContext.getConfig(CommonContext.PLATFORM_INSTANCE_ID),
                    jsonArray.toString());

            dataToSend = new DataToSend(serviceUrl, data, newRemoteLogDataBeans);
            dataToSend.setNotEncodedData(notEncodedData);
        }

        return dataToSend;
    }

    private void deleteSentMessagesFromCache(DataToSend dataToSend) {

        List<NewRemoteLogDataBean> jsonObjectBeans = dataToSend.getJsonObjectBeans();
        for (NewRemoteLogDataBean jsonObjectBean : jsonObjectBeans) {
            messagesToSend.remove(jsonObjectBean);
        }

    }

    /**
     * Entries absent from the error map were accepted and are removed. Each rejected entry is
     * logged and then removed or requeued according to its error code.
     */
    private void deleteSentMessagesFromCache(DataToSend dataToSend, ActivityLogServerResponse activityLogServerResponse,
                                             boolean terminating) {

        StringBuffer buf = new StringBuffer(128);

        Map<String, ActivityLogErrorEntry> activityLogErrorEntries = activityLogServerResponse.getActivityLogErrorEntries();

        List<NewRemoteLogDataBean> jsonObjectBeans = dataToSend.getJsonObjectBeans();
        for (NewRemoteLogDataBean newRemoteLogDataBean : jsonObjectBeans) {
            if (activityLogErrorEntries.containsKey(newRemoteLogDataBean.getMessageId())) {

                ActivityLogErrorEntry activityLogErrorEntry = activityLogErrorEntries.get(newRemoteLogDataBean.getMessageId());

                buf
                        .append("Cannot send message:").append(" error_code=").append(activityLogErrorEntry.getCode()).append(", error_message=").append(activityLogErrorEntry.getMessage())
                        .append(", message_id=").append(activityLogErrorEntry.getMessageId());

                // The flag is kept on the entry, so a message that keeps failing is logged on its
                // first failure only.
                if (!newRemoteLogDataBean.isPrintedToConsole()) {
                    newRemoteLogDataBean.setPrintedToConsole(true);
                    LOGGER.error(buf.toString());
                }

                buf.delete(0, buf.length());

                if ("1".equals(activityLogErrorEntry.getCode())) {
                    sessionIsValid = false;
                    oldSessionId = sessionId;
                }

                //delete the message from the cache
                if ("3".equals(activityLogErrorEntry.getCode())) {
                    // Code "3" drops the message at once, whatever the terminating flag says.
                    messagesToSend.remove(newRemoteLogDataBean);
                } else {
                    if (terminating) {
                        // During the final send every other rejected message is dropped, which
                        // lets send(true) move on to the next batch.
                        messagesToSend.remove(newRemoteLogDataBean);
                    } else {
                        //put the message back in the cache
                        if (messagesToSend.size() > 1) {
                            // Moves the entry to the tail so it does not lead the next batch
                            // again; a queue of one entry is left as it is.
                            messagesToSend.remove(newRemoteLogDataBean);
                            messagesToSend.offer(newRemoteLogDataBean);
                        }
                    }
                }

            } else {
                //delete the message from the cache
                messagesToSend.remove(newRemoteLogDataBean);
            }
        }

    }

    /**
     * One batch: target URL, encoded and raw bodies, and the queue entries it holds, which are
     * later removed by equality.
     */
    private class DataToSend {
        private String url;
        private String data;
        private String notEncodedData;
        private List<NewRemoteLogDataBean> jsonObjectBeans;

        public DataToSend(String url, String data, List<NewRemoteLogDataBean> jsonObjectBeans) {
            this.url = url;
            this.data = data;
            this.jsonObjectBeans = jsonObjectBeans;
        }

        public String getUrl() {
            return url;
        }

        public String getData() {
            return data;
        }

        public String getNotEncodedData() {
            return notEncodedData;
        }

        public void setNotEncodedData(String notEncodedData) {
            this.notEncodedData = notEncodedData;
        }

        public List<NewRemoteLogDataBean> getJsonObjectBeans() {
            return jsonObjectBeans;
        }

    }
}
