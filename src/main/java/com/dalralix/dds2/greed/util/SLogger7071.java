package com.dalralix.dds2.greed.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diagnostic trail of order submissions made on the event dispatch thread; active when the system
 * property {@code slogger.7071.active} is true.
 */
public final class SLogger7071 {

    private static final Logger LOGGER = LoggerFactory.getLogger(SLogger7071.class);

    public enum ISSUE {
        JFOREX_7071
    }

    public enum LogName {
        ORDER_SUBMIT_IN_EDT_CHART
    }

    public static final ThreadLocal<StringBuffer> STRING_BUFFER = ThreadLocal.withInitial(StringBuffer::new);

    private SLogger7071() {
    }

    public static boolean isLogActive() {
        return Boolean.getBoolean("slogger.7071.active");
    }

    public static String getCurrentTimeAsString(long time) {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(time));
    }

    /** Logs the entry and empties the buffer. */
    public static void add(ISSUE issue, Object source, LogName logName, StringBuffer text, boolean withStackTrace) {
        String entry = issue + " " + logName + " " + (source == null ? "null" : source.getClass().getSimpleName()) + ": " + text;
        text.setLength(0);
        if (withStackTrace) {
            LOGGER.info(entry, new Throwable("call stack"));
        } else {
            LOGGER.info(entry);
        }
    }
}
