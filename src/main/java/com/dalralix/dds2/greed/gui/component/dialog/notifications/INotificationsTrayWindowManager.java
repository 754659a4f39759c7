package com.dalralix.dds2.greed.gui.component.dialog.notifications;

import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds3.transport.msg.news.NewsStoryMessage;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.NotificationMessageCode;

import java.net.URL;
import java.util.Set;

/**
 * Manager of in-client generated tray notifications.
 * 
 */
public interface INotificationsTrayWindowManager {

    /**
     * Shows notification with news story message
     * 
     * @param newsStory
     */
    void showNotification(NewsStoryMessage newsStory);

    /**
     * Shows notification for the given message code
     * 
     * @param messageCode
     * @param notification
     */
    void showNotification(NotificationMessageCode messageCode, Notification notification);

    /**
     * Price alert notification popup
     * 
     * @param alert
     * @param sound
     */
    void showNotification(Alert alert, URL sound);

    /**
     * Something happened with account.
     * 
     * @param accountState
     */
    void showNotification(AccountState accountState);

    /**
     * Some instruments disabled
     * 
     * @param disabledInstruments
     * @param reportTimestamp
     */
    void showInstrumentsChangedNotification(Set<String> disabledInstruments, Long reportTimestamp);

    void dispose();

}
