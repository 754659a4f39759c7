/*
 * Decides which incoming order notification messages should pop up in the tray window, and stores
 * the user setting that turns these pop-ups on or off. notificationReceived shows a message only
 * when its code passes the isNotificationSupported filter and the stored setting is on. The
 * display itself is handed to the Swing event thread. The setting is read from the client settings
 * storage found through GreedContext on every call, not cached.
 */
package com.dalralix.dds2.greed.service.order.notification;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.ord.NotificationMessage;
import com.dalralix.dds3.transport.msg.types.NotificationMessageCode;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderNotificationsManager implements IOrderNotificationsManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(OrderNotificationsManager.class);

    @Override
    public void notificationReceived(
        final NotificationMessage notificationMessage,
        final Notification notification
    ) {
        if (isNotificationSupported(notificationMessage) && isShowOrderNotifications()) {
            // invokeLater queues the display on the Swing event dispatch thread and returns at
            // once, so the pop-up appears after this method has returned, using the message and
            // notification captured here.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    GreedContext.getNotificationsTrayWindowManager().showNotification(
                        notificationMessage.getCode(),
                        notification
                    );
                }
            });
        }
    }

    @Override
    public void saveOrderNotificationsEnabledSetting(final boolean showOrderNotifications) {
        final boolean previousShowOrderNotifications = getStorage().restoreOrderNotificationOn();
        // Writes only when the value differs from the stored one, so saving the same value again
        // causes no second write.
        if (previousShowOrderNotifications != showOrderNotifications) {
            getStorage().saveOrderNotificationOn(showOrderNotifications);
        }
    }

    @Override
    public boolean isShowOrderNotifications() {
        return getStorage().restoreOrderNotificationOn();
    }

    /**
     * Works as a whitelist by code: the listed codes always pass, while a null code or any
     * unlisted code fails. ORDER_ACCEPTED passes only when its text matches.
     */
    private boolean isNotificationSupported(NotificationMessage notificationMessage) {
        final NotificationMessageCode code = notificationMessage.getCode();
        boolean result = false;
        if (code != null) {
            switch (code) {
                case PAMM_BLOCKED:
                case CONDITION_CHANGED:
                case POSITION_LIMIT:
                case MAX_INSTR_EXPOSURE:
                case EQUITY_LIMIT_REACHED:
                case EQUITY_LIMIT:
                case LOSS_LIMIT_REACHED:
                case LOSS_LIMIT:
                case POSITION_MERGED_TO:
                case POSITION_MERGED_CLOSED:
                case POSITION_MERGE_FAILED:
                case UNSUFFICIENT_MARGIN:
                case ORDER_FILLED:
                case ORDER_FILLED_PARTIALLY:
                case REJECTED_COUNTERPARTY:
                case REJECT_AND_RESUBMIT:
                case REJECT_INVALID_ORDER:
                case REJECT_NO_MARGIN:
                case REJECTED_MIN_OPEN_AMOUNT:
                case ORDER_CANCELED:
                    result = true;
                    break;
                case ORDER_ACCEPTED:
                    final String text = notificationMessage.getText();
                    if (!ObjectUtils.isNullOrEmpty(text)) {
                        // These are case-sensitive substring checks: "BUY LIMIT ORDER PLACED"
                        // passes through "LIMIT", while "buy limit" or "BUY MARKET" does not. Null
                        // or empty text fails before any check.
                        if (text.contains("STOP")
                            || text.contains("LIMIT")
                            || text.contains("MIT")
                            || text.contains("PLACE")
                            || text.contains("TAKE PROFIT")) {
                            result = true;
                        }
                    }
                    break;
                default:
                    result = false;
            }
        }

        return result;
    }

    private ClientSettingsStorage getStorage() {
        // Looks the settings storage up anew on each call.
        return GreedContext.<ClientSettingsStorage> get(GreedContext.SETTINGS_STORAGE);
    }
}
