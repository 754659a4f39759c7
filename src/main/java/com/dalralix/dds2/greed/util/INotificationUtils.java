package com.dalralix.dds2.greed.util;

/**
 * Posts messages to the platform's message log (and, for the English text, to the activity log).
 */
public interface INotificationUtils {

    void postInfoMessage(String message);

    void postWarningMessage(String message);

    /**
     * @param message text in the user's language
     * @param enMessage the same text in English, for the activity log
     * @param local true to keep the message out of the activity log
     */
    void postWarningMessage(String message, String enMessage, boolean local);

    void postErrorMessage(String message);

    void postErrorMessage(String message, boolean local);

    void postErrorMessage(String message, Throwable t, boolean local);
}
