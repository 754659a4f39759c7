/*
 * The instance methods wrap text in a Notification with a priority and publish a PostMessageAction
 * through GreedContext.publishEvent. The static postConnectMessage overloads all end in publish(),
 * which also attaches the remote log type and the ALS bean and can route the action through an
 * IPublishEventProvider. A key-type message is first resolved into the user's language and
 * English. postMessage is separate: it shows nothing and writes a structured entry to the activity
 * log when activity logging is enabled. One eager instance is shared; the constructor is
 * protected, so subclasses can extend it.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.PostMessageAction;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.remotelog.AlsMessageBean;
import com.dalralix.dds2.greed.remotelog.IRemoteActLog;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.ui.l10n.LocalizationManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts messages to the platform's message log through {@link PostMessageAction}s, and structured
 * entries to the activity log.
 */
public class NotificationUtils implements INotificationUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(NotificationUtils.class);

    private static final NotificationUtils INSTANCE = new NotificationUtils();

    /** Connection progress messages, each with its localization key. */
    public enum ConnectMessageType {
        REQ_ACC_SETTINGS("connect.message.requesting.account.settings"),
        ACCOUNT_NOT_RECEIVED("connect.message.account.not.received");

        private final String key;

        ConnectMessageType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    protected NotificationUtils() {
    }

    public static NotificationUtils getInstance() {
        return INSTANCE;
    }

    @Override
    public void postInfoMessage(String message) {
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
        // The throwable goes only to the local log with its stack trace; the posted notification
        // carries just the message.
        LOGGER.error(message, t);
        post(message, null, Notification.ERROR, local);
    }

    /**
     * A fatal message in the user's language and in English, logged under the given type.
     */
    public void postFatalMessage(String message, String enMessage, RemoteLogMessageType type) {
        Notification notification = new Notification(null, message);
        notification.setContentInEnglish(enMessage);
        notification.setPriority(Notification.FATAL);
        // Unlike post(), this action carries a remote log type, and its local flag is not set.
        GreedContext.publishEvent(new PostMessageAction(this, notification, type));
    }

    /**
     * Sends a structured entry to the activity log only; nothing is shown.
     */
    public void postMessage(AlsMessageBean alsMessageBean) {
        // Beans marked as do-not-send are skipped without any log.
        if (alsMessageBean == null || alsMessageBean.isDoNotSend()) {
            return;
        }
        // Both the enabled flag and a non-null log are needed; otherwise the bean is only logged
        // at debug level.
        IRemoteActLog remoteActLog = GreedContext.isActivityLoggingEnabled() ? GreedContext.getRemoteActLog() : null;
        if (remoteActLog != null) {
            // Passing the bean as well makes the log add its ALS_KEY and parameters to the entry.
            remoteActLog.add(alsMessageBean.getMessage(), null, alsMessageBean.getType(), alsMessageBean);
        } else {
            LOGGER.debug("Activity log message not sent: {}", alsMessageBean);
        }
    }

    private void post(String message, String enMessage, String priority, boolean local) {
        Notification notification = new Notification(null, message);
        notification.setContentInEnglish(enMessage);
        notification.setPriority(priority);
        PostMessageAction action = new PostMessageAction(this, notification);
        action.setLocal(local);
        GreedContext.publishEvent(action);
    }

    public static void postConnectMessage(Object source, ConnectMessageType type) {
        postConnectMessage(source, type, 0L, RemoteLogMessageType.CONNECTION, null);
    }

    /**
     * @param delayMillis how long to wait before posting; 0 posts at once
     */
    public static void postConnectMessage(Object source, ConnectMessageType type, long delayMillis,
            RemoteLogMessageType remoteLogMessageType, AlsMessageBean alsMessageBean) {
        // The delay blocks the calling thread; 0 or a negative value posts at once.
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and restores the interrupt flag, but the
                // message is still posted.
                Thread.currentThread().interrupt();
            }
        }
        // Connect message types are always localization keys, and these messages are never marked
        // local.
        postConnectMessage(source, Notification.NotificationMessageType.TRANSLATION_KEY, type.getKey(), false,
                remoteLogMessageType, alsMessageBean);
    }

    /**
     * @param text a localization key or plain text, as {@code messageType} says
     */
    public static void postConnectMessage(Object source, Notification.NotificationMessageType messageType, String text,
            boolean local, RemoteLogMessageType remoteLogMessageType, AlsMessageBean alsMessageBean) {
        if (messageType == Notification.NotificationMessageType.TRANSLATION_KEY) {
            String message = LocalizationManager.getText(text);
            // The English text comes from the same key, so the English content matches the
            // localized one.
            String enMessage = LocalizationManager.getTextForLang(LocalizationManager.Language.ENGLISH, text);
            publish(source, message, enMessage, local, remoteLogMessageType, alsMessageBean, null);
        } else {
            // Plain text is used both as the shown content and as the English content.
            publish(source, text, text, local, remoteLogMessageType, alsMessageBean, null);
        }
    }

    public static void postConnectMessage(Object source, String message, boolean local,
            RemoteLogMessageType remoteLogMessageType, AlsMessageBean alsMessageBean) {
        publish(source, message, message, local, remoteLogMessageType, alsMessageBean, null);
    }

    public static void postConnectMessage(Object source, String message, boolean local,
            RemoteLogMessageType remoteLogMessageType, AlsMessageBean alsMessageBean, IPublishEventProvider provider) {
        publish(source, message, message, local, remoteLogMessageType, alsMessageBean, provider);
    }

    private static void publish(Object source, String message, String enMessage, boolean local,
            RemoteLogMessageType remoteLogMessageType, AlsMessageBean alsMessageBean, IPublishEventProvider provider) {
        // No priority is set here, unlike in post().
        Notification notification = new Notification(null, message);
        notification.setContentInEnglish(enMessage);
        PostMessageAction action = new PostMessageAction(source, notification, remoteLogMessageType);
        action.setLocal(local);
        action.setAlsMessageBean(alsMessageBean);
        // When a provider is given, it alone runs the action and GreedContext.publishEvent is not
        // called.
        if (provider != null) {
            provider.publishEvent(action);
        } else {
            GreedContext.publishEvent(action);
        }
    }
}
