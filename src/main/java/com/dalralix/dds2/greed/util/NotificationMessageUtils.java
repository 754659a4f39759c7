package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds3.transport.msg.authorization.PersonalNotificationMessage;

import java.util.Date;

/**
 * Turns server notification messages into message log entries.
 */
public final class NotificationMessageUtils {

    private NotificationMessageUtils() {
    }

    /**
     * The personal notification's text becomes content and default content; its timestamp (or
     * now) the time of the entry.
     */
    public static Notification convert(PersonalNotificationMessage message) {
        Long timestamp = message.getTimestamp();
        Notification notification = new Notification(timestamp == null ? null : new Date(timestamp.longValue()), message.getText());
        notification.setDefaultContent(message.getText());
        return notification;
    }
}
