package com.dalralix.dds2.greed.gui.component.dialog.notifications;

/**
 * NotificationsTrayContainer calls closeAllNotifications from its close and ignore buttons and on
 * presses.
 */
public interface INotificationTrayPanelCallback {

    /**
     * Fired when a notification is timed out and should be removed from stack.
     * 
     * @param notificationsTrayPanel
     */
    void notificationTimedOut(NotificationsTrayPanel notificationsTrayPanel);

    /**
     * Fired when close all notifications button is pressed.
     * 
     * @param type
     */
    void closeAllNotifications(NotificationTrayType type);

}
