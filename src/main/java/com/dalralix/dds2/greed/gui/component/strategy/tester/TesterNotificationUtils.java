/*
 * Serves the platform's notification calls by building a Notification stamped with the current
 * time and the given priority. It hands that, with its local flag, to the tester panel's
 * postMessage. Every overload funnels into post, and only the Throwable one also writes to the
 * log.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.util.INotificationUtils;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Messages of a historical test (its strategy's and the tester's own) go to the tester tab's
 * console instead of the platform's messages.
 */
public class TesterNotificationUtils implements INotificationUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(TesterNotificationUtils.class);

    private final HistoricalTesterPanel testerPanel;

    public TesterNotificationUtils(HistoricalTesterPanel testerPanel) {
        this.testerPanel = testerPanel;
    }

    @Override
    public void postInfoMessage(String message) {
        // Overloads without a local flag post with local false and no English text.
        post(message, null, Notification.INFO, false);
    }

    @Override
    public void postWarningMessage(String message) {
        post(message, null, Notification.WARNING, false);
    }

    @Override
    public void postWarningMessage(String message, String enMessage, boolean local) {
        post(message, enMessage, Notification.WARNING, local);
    }

    @Override
    public void postErrorMessage(String message) {
        post(message, null, Notification.ERROR, false);
    }

    @Override
    public void postErrorMessage(String message, boolean local) {
        post(message, null, Notification.ERROR, local);
    }

    @Override
    public void postErrorMessage(String message, Throwable t, boolean local) {
        // Logged first because post does not pass the Throwable on, so the stack trace is kept
        // only in the log.
        LOGGER.error(message, t);
        post(message, null, Notification.ERROR, local);
    }

    private void post(String message, String enMessage, String priority, boolean local) {
        Notification notification = new Notification(new Date(), message);
        // Null for every overload except the three-argument warning.
        notification.setContentInEnglish(enMessage);
        notification.setPriority(priority);
        testerPanel.postMessage(notification, local);
    }
}
