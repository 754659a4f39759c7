package com.dalralix.dds2.greed.util;

/**
 * Logging helpers.
 */
public final class LoggerUtils {

    private LoggerUtils() {
    }

    /** The message followed by the caller's stack, one frame per line. */
    public static String getStackTraceEx(String message) {
        StringBuilder text = new StringBuilder(message);
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (int i = 1; i < stack.length; i++) {
            text.append("\n\tat ").append(stack[i]);
        }
        return text.toString();
    }
}
