package com.dalralix.dds2.greed.util;

/**
 * Hands the platform's notification utilities to code that only knows the interface (indicators,
 * consoles, imports).
 */
public final class NotificationUtilsProvider {

    private NotificationUtilsProvider() {
    }

    public static INotificationUtils getNotificationUtils() {
        return NotificationUtils.getInstance();
    }
}
