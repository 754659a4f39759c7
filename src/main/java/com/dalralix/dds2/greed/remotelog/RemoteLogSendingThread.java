/*
 * Runs a daemon thread that wakes every 30 s, or at once when told to terminate, and drains the
 * shared queue in batches of up to 20. Each batch is read without removal, posted, and removed
 * only after a 2xx answer; on failure sending stops, leaving that batch and the rest for the next
 * round. send is synchronized, so flush and the loop never post at the same time.
 */
package com.dalralix.dds2.greed.remotelog;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the legacy activity log queue: every {@value #SENDING_INTERVAL} ms the queued entries go
 * in batches of {@value #BATCH} as one form POST ({@code LOGIN}, {@code SESSION_ID},
 * {@code DATA=<json array>}); entries of a batch the server did not take (non-2xx, I/O error) stay queued.
 */
public class RemoteLogSendingThread extends Thread {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteLogSendingThread.class);

    static final long SENDING_INTERVAL = 30000L;
    static final int BATCH = 20;

    /**
     * Shared with the producers; this class takes entries out only through removeAll after a
     * successful post.
     */
    private final LinkedBlockingQueue<RemoteLogDataBean> messagesToSend;
    private final String serviceUrl;
    private final Object waitObject = new Object();
    /**
     * Volatile so the flag set by flushAndTerminate is seen by the loop without locking.
     */
    private volatile boolean terminate;

    public RemoteLogSendingThread(LinkedBlockingQueue<RemoteLogDataBean> messagesToSend, String serviceUrl) {
        super("RemoteLogSendingThread");
        setDaemon(true);
        this.messagesToSend = messagesToSend;
        this.serviceUrl = serviceUrl;
    }

    @Override
    public void run() {
        while (!terminate) {
            synchronized (waitObject) {
                try {
                    // Checked again under the lock: if flushAndTerminate set the flag and notified
                    // before this thread got the lock, waiting would sleep a full interval.
                    if (!terminate) {
                        waitObject.wait(SENDING_INTERVAL);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the thread at once, without the final send.
                    return;
                }
            }
            send();
        }
        // After termination one last send pushes what producers queued in the final interval.
        send();
    }

    /** Sends what is queued now, on this call's thread. */
    public void flush() {
        send();
    }

    /** Stops the thread after a last sending, waiting at most 10 s for it. */
    public void flushAndTerminate() throws InterruptedException {
        terminate = true;
        synchronized (waitObject) {
            waitObject.notifyAll();
        }
        join(10000L);
    }

    private synchronized void send() {
        // Repeats until the queue is empty or a post fails; e.g. 45 entries go as 20, 20 and 5.
        while (!messagesToSend.isEmpty()) {
            List<RemoteLogDataBean> batch = new ArrayList<RemoteLogDataBean>(BATCH);
            // The weakly consistent iterator copies the first up to 20 entries in queue order
            // without taking them, so a failed post loses nothing.
            for (RemoteLogDataBean bean : messagesToSend) {
                if (batch.size() == BATCH) {
                    break;
                }
                batch.add(bean);
            }
            if (!post(batch)) {
                return;
            }
            // removeAll matches by equals, which RemoteLogDataBean does not override, so only
            // these exact objects leave the queue.
            messagesToSend.removeAll(batch);
        }
    }

    private boolean post(List<RemoteLogDataBean> batch) {
        JSONArray data = new JSONArray();
        for (RemoteLogDataBean bean : batch) {
            data.put(bean.getJsonObject());
        }
        try {
            String body = "LOGIN=" + encode(CommonContext.getConfig(CommonContext.ACCOUNT_NAME)) + "&SESSION_ID="
                    + encode(CommonContext.getConfig(CommonContext.SESSION_ID)) + "&DATA=" + encode(data.toString());
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Any code outside 200–299 fails, e.g. 500 / 100 = 5, keeping the batch queued.
            if (code / 100 != 2) {
                LOGGER.warn("Legacy activity log answered {} to {}", code, serviceUrl);
                return false;
            }
            return true;
        } catch (Exception e) {
            LOGGER.warn("Cannot send to the legacy activity log {}: {}", serviceUrl, e.toString());
            return false;
        }
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
