package com.dalralix.dds2.greed.service.order.notification;

import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds3.transport.msg.ord.NotificationMessage;

/**
 * Shows the server's order notifications in the tray, when the user turned them on.
 */
public interface IOrderNotificationsManager {

    void notificationReceived(NotificationMessage notificationMessage, Notification notification);

    void saveOrderNotificationsEnabledSetting(boolean showOrderNotifications);

    boolean isShowOrderNotifications();
}
