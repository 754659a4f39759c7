package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.remotelog.IRemoteActLog;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diagnostic trail for hard-to-catch issues: each entry (source, place, text, optionally the call
 * stack) is logged and kept per issue (the last {@value #MAX_ENTRIES}), so the trail can be sent
 * to the activity log when the issue shows up.
 */
public final class SLogger {

    private static final Logger LOGGER = LoggerFactory.getLogger(SLogger.class);

    static final int MAX_ENTRIES = 100;

    /** The issues traced. */
    public enum ISSUE {
        JFOREX_9102,
        JFOREX_9607
    }

    /** Where an entry comes from. */
    public enum LogName {
        APLICATION_CLOSE_EVENT,
        APLICATION_LOGOUT_EVENT,
        DISCONNECT_ACTION,
        PLATFORMT_TERMINATOR,
        TRANSPORT_INITIALIZER
    }

    /** A per-thread buffer to build an entry's text in; emptied by {@link #add}. */
    public static final ThreadLocal<StringBuffer> STRING_BUFFER = ThreadLocal.withInitial(StringBuffer::new);

    private static final Map<ISSUE, Deque<String>> TRAILS = new EnumMap<ISSUE, Deque<String>>(ISSUE.class);

    private SLogger() {
    }

    public static void add(ISSUE issue, Object source, LogName logName, StringBuffer text, boolean withStackTrace) {
        add(Collections.singletonList(issue), source, logName, text, withStackTrace);
    }

    /**
     * Logs one entry under each of the issues and empties the buffer.
     */
    public static void add(List<ISSUE> issues, Object source, LogName logName, StringBuffer text, boolean withStackTrace) {
        String entry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " [" + Thread.currentThread().getName()
                + "] " + logName + " " + (source == null ? "null" : source.getClass().getSimpleName() + "@"
                + Integer.toHexString(System.identityHashCode(source))) + ": " + text;
        text.setLength(0);
        if (withStackTrace) {
            StringBuilder stack = new StringBuilder(entry);
            for (StackTraceElement element : new Throwable().getStackTrace()) {
                stack.append("\n\tat ").append(element);
            }
            entry = stack.toString();
        }
        synchronized (TRAILS) {
            for (ISSUE issue : issues) {
                Deque<String> trail = TRAILS.computeIfAbsent(issue, k -> new ArrayDeque<String>());
                if (trail.size() >= MAX_ENTRIES) {
                    trail.removeFirst();
                }
                trail.addLast(entry);
                LOGGER.debug("{} {}", issue, entry);
            }
        }
    }

    /** The kept entries of the issue, oldest first. */
    public static List<String> getEntries(ISSUE issue) {
        synchronized (TRAILS) {
            Deque<String> trail = TRAILS.get(issue);
            return trail == null ? Collections.<String>emptyList() : new java.util.ArrayList<String>(trail);
        }
    }

    /**
     * Sends the issue's trail to the activity log (logged locally when there is none).
     */
    public static void sendToALS(ISSUE issue) {
        List<String> entries = getEntries(issue);
        IRemoteActLog remoteActLog = GreedContext.getRemoteActLog();
        if (remoteActLog != null) {
            remoteActLog.addMessage(issue.name(), entries);
        } else {
            LOGGER.warn("{} trail: {}", issue, entries);
        }
    }
}
