package com.dalralix.dds2.greed.remotelog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the developer log from sending the same message again and again: a message (by its hash
 * text) is accepted once per {@value #REPEAT_INTERVAL} ms.
 */
public class LogMessagesFilter {

    static final long REPEAT_INTERVAL = 10 * 60 * 1000L;

    private final CancelRequest cancelRequest;
    private final Map<String, Long> lastAccepted = new ConcurrentHashMap<String, Long>();

    public LogMessagesFilter(CancelRequest cancelRequest) {
        this.cancelRequest = cancelRequest;
    }

    /** True when the message was not accepted within the interval (and it is noted now). */
    public synchronized boolean accept(String messageForHash) {
        if (cancelRequest.isCanceled()) {
            return false;
        }
        long now = System.currentTimeMillis();
        Long previous = lastAccepted.get(messageForHash);
        if (previous != null && now - previous.longValue() < REPEAT_INTERVAL) {
            return false;
        }
        lastAccepted.put(messageForHash, Long.valueOf(now));
        return true;
    }

    /** Forgets messages accepted longer ago than the interval. */
    public void removeExpired() {
        long now = System.currentTimeMillis();
        for (Iterator<Long> iterator = lastAccepted.values().iterator(); iterator.hasNext();) {
            if (now - iterator.next().longValue() >= REPEAT_INTERVAL) {
                iterator.remove();
            }
        }
    }
}
