package com.dalralix.dds2.greed.gui.component.dialog.notifications;

/**
 * Notification types; each type has its own tray container.
 * 
 */
enum NotificationTrayType {

    /**
     * NotificationsTrayContainer switches on these constants to pick the background and to decide
     * whether to show the ignore button.
     */
    ALERT,
    ORDER_ACCEPTED,
    ORDER_REJECTED,
    WEBINAR,
    INSTRUMENTS_DISABLED,
    ACCOUNT_BLOCKED,
    ACCOUNT_OK
}
