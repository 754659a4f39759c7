package com.dalralix.dds2.greed.util;

/**
 * Tells whether the platform was started by Java Web Start.
 */
public final class JNLPPropertyUtils {

    private JNLPPropertyUtils() {
    }

    /** True when Java Web Start set its properties (javawebstart.version or jnlpx.home). */
    public static boolean platformLaunchedThroughJNLP() {
        return System.getProperty("javawebstart.version") != null || System.getProperty("jnlpx.home") != null;
    }
}
