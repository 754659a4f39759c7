/*
 * Queues tray notification panels and places them in a single NotificationsTrayWindow, keeping the
 * content no taller than an allowed height. Each show method builds a panel of one type,
 * initialises it and hands it to addPanel. addPanel either adds the panel to the window or appends
 * it to pendingNotifications when it would not fit. The shared callback created in the constructor
 * closes panels on timeout or by type. It then refills the window from the queue in arrival order
 * and hides the window once both queue and window are empty. A global AWT listener starts the
 * window's timers on user activity while the application is focused, and dispose undoes the
 * registrations and empties everything.
 */
package com.dalralix.dds2.greed.gui.component.dialog.notifications;

import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds3.transport.msg.news.NewsStoryMessage;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.NotificationMessageCode;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.util.GuiUtils;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NotificationsTrayWindowManager implements INotificationsTrayWindowManager
{

    /**
     * The one tray window, created in the constructor with the shared callback; every placed panel
     * lives here.
     */
    private NotificationsTrayWindow window;

    /**
     * Queue of panels that did not fit. They are not in the window yet, and
     * pushPendingNotification always takes from index 0, so they are shown in arrival order.
     */
    private List<NotificationsTrayPanel> pendingNotifications = new ArrayList();

    /**
     * Read once at construction; getMaxHeight uses it to choose between the screen height and the
     * window's own height as the limit.
     */
    private boolean areTransparentWindowsSupported = GuiUtils.areTransparentWindowsSupported();

    /**
     * Given to the window and to the panels built here that take it, so timeouts and close-by-type
     * requests all come back through the same queue handling.
     */
    private INotificationTrayPanelCallback notificationTrayTimeoutCallback;

    /**
     * Kept so dispose can unregister this same listener instance from the toolkit.
     */
    private AWTEventListener awtEventListener;

    /**
     * Registered with the theme manager in the constructor; it walks only queued panels, which are
     * not yet in the window, so they follow theme and zoom changes while they wait.
     */
    private IAppearanceThemeObservable appearanceThemeObservable = new IAppearanceThemeObservable() {
        @Override
        public void applyNewTheme() {
            for (NotificationsTrayPanel notificationsTrayPanel : pendingNotifications) {
                UICoreServiceProvider.getAppearanceThemeManager()
                        .processContainerRecursively(notificationsTrayPanel, true, false);
                notificationsTrayPanel.applyNewTheme();
            }
        }

        @Override
        public void applyZoomMode() {
            for (NotificationsTrayPanel notificationsTrayPanel : pendingNotifications) {
                UICoreServiceProvider.getAppearanceThemeManager()
                        .processContainerRecursively(notificationsTrayPanel, false, true);
                notificationsTrayPanel.applyZoomMode();
            }
        }
    };

    public NotificationsTrayWindowManager() {

        notificationTrayTimeoutCallback = new INotificationTrayPanelCallback() {

            @Override
            public void notificationTimedOut(NotificationsTrayPanel panel) {
                // The panel is disposed and removed from the window and the queue before the queue
                // is checked; List.remove simply returns false if the panel was never queued.
                panel.dispose();
                window.removeNotification(panel);
                pendingNotifications.remove(panel);
                // The window is hidden only when nothing is queued and it holds no panels;
                // otherwise the freed space is offered to the queue.
                if (pendingNotifications.size() == 0) {
                    if (window.getNotificationsCount() == 0) {
                        window.setVisible(false);
                    }
                } else {
                    // still some notifications are pending
                    pushPendingNotification();
                }
            }

            @Override
            public void closeAllNotifications(NotificationTrayType notificationType) {
                // Removal goes through the iterator so matching queued panels can be dropped
                // during the loop without a ConcurrentModificationException.
                for (Iterator<NotificationsTrayPanel> iter = pendingNotifications.iterator(); iter.hasNext(); ) {
                    NotificationsTrayPanel panel = iter.next();
                    if (panel.getNotificationType().equals(notificationType)) {
                        panel.dispose();
                        iter.remove();
                    }
                }
                // Queued panels of this type are dropped before the window closes its own, so the
                // refill below cannot pull any of them back in.
                window.closeAllNotifications(notificationType);
                if (pendingNotifications.size() == 0) {
                    if (window.getNotificationsCount() == 0) {
                        window.setVisible(false);
                    }
                } else {
                    // still some notifications are pending
                    pushPendingNotification();
                }
            }
        };

        // Built after the callback exists because the window is constructed with it.
        window = new NotificationsTrayWindow(notificationTrayTimeoutCallback);

        // start the notification timers on user activity once the application has focus
        awtEventListener = event -> {
            // Runs on every focus, key, mouse, motion or wheel event, so startTimers is called
            // repeatedly while the user is active.
            if (GuiUtils.isApplicationFocused()) {
                window.startTimers();
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener,
                AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
                        | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);

        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(appearanceThemeObservable);
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.component.dialog.notifications.INotificationsTrayWindowManager#
     * showNotification(com.dalralix.dds3.transport.msg.news.NewsStoryMessage)
     */
    @Override
    public void showNotification(NewsStoryMessage message) {
        // News stories always become WEBINAR panels.
        NotificationTrayType type = NotificationTrayType.WEBINAR;
        WebinarNotificationsTrayPanel panel = new WebinarNotificationsTrayPanel(type, notificationTrayTimeoutCallback);
        panel.init(message);
        addPanel(panel);
    }

    @Override
    public void showNotification(NotificationMessageCode code, Notification notification) {
        // The message code picks ORDER_REJECTED or ORDER_ACCEPTED, and canPlaceNotification checks
        // the window container for that type.
        NotificationTrayType type = convert(code);
        OrdersNotificationsTrayPanel panel = new OrdersNotificationsTrayPanel(type, notificationTrayTimeoutCallback);
        panel.init(code, notification);
        addPanel(panel);
    }

    @Override
    public void showInstrumentsChangedNotification(Set<String> unsubscribedInstruments, Long iLastTimestamp) {
        InstrumentsChangedNotificationsTrayPanel panel = new InstrumentsChangedNotificationsTrayPanel();
        panel.init(unsubscribedInstruments, iLastTimestamp);
        addPanel(panel);
    }

    @Override
    public void showNotification(Alert alert, URL alertSoundFile) {
        NotificationTrayType type = NotificationTrayType.ALERT;
        AlertNotificationsTrayPanel panel = new AlertNotificationsTrayPanel(type, notificationTrayTimeoutCallback);
        panel.init(alert, alertSoundFile);
        addPanel(panel);
    }

    /**
     * @see com.dalralix.dds2.greed.gui.component.dialog.notifications.INotificationsTrayWindowManager#showNotification(AccountState)
     */
    @Override
    public void showNotification(final AccountState state) {
        // Stays ACCOUNT_OK unless the switch finds DISABLED or BLOCKED; both outcomes use the same
        // panel class.
        NotificationTrayType type = NotificationTrayType.ACCOUNT_OK;

        // disabled and blocked accounts are shown as blocked
        switch (state) {
            case DISABLED:
            case BLOCKED:
                type = NotificationTrayType.ACCOUNT_BLOCKED;
                break;
            default:
                break;
        }

        AccountBlockedNotificationsTrayPanel panel = new AccountBlockedNotificationsTrayPanel(type, notificationTrayTimeoutCallback);
        panel.init(state);
        addPanel(panel);
    }

    /**
     * A panel is placed only if it fits. It is started at once only when the application is
     * focused; otherwise it relies on window.startTimers from the AWT listener.
     */
    private void addPanel(NotificationsTrayPanel panel) {
        if (canPlaceNotification(panel)) {
            window.addNotification(panel);
            if (GuiUtils.isApplicationFocused()) {
                panel.start();
            }
            if (!window.isVisible()) {
                window.setVisible(true);
            }
        } else {
            // place into pending queue which will be reviewed after one of notifications timed out
            pendingNotifications.add(panel);
        }
    }

    /**
     * Moves queued panels into the window in arrival order and stops at the first that does not
     * fit, so a tall panel at the head holds back smaller ones behind it. Unlike addPanel, it does
     * not call start on the panels it places.
     */
    private void pushPendingNotification() {
        if (pendingNotifications.size() == 0) {
            return;
        }
        // try to show next pending notification
        NotificationsTrayPanel nextPendingPanel = pendingNotifications.get(0);
        while (nextPendingPanel != null && canPlaceNotification(nextPendingPanel)) {
            pendingNotifications.remove(0);
            window.addNotification(nextPendingPanel);
            if (!window.isVisible()) {
                // show container
                window.setVisible(true);
            }
            // null ends the loop once the queue is drained.
            nextPendingPanel = (pendingNotifications.size() > 0) ? pendingNotifications.get(0) : null;
        }
    }

    /**
     * Adds the panel's preferred height to the current preferred content height, plus the
     * container's height when that type's container is not visible yet. E.g. 600 current, a hidden
     * 30-pixel container and a 120-pixel panel give 750, which fits under a 1040 limit.
     */
    private boolean canPlaceNotification(NotificationsTrayPanel panel) {
        final int maxHeight = getMaxHeight();
        final int currentHeight = window.getContentPane().getPreferredSize().height;
        int additionalHeight = 0;
        if (!window.isContainerVisible(panel.getNotificationType())) {
            additionalHeight += window.getContainerSize(panel.getNotificationType()).height;
        }
        additionalHeight += panel.getPreferredSize().height;

        return (currentHeight + additionalHeight) <= maxHeight;
    }

    /**
     * Without transparent window support, the limit is the screen height minus the bottom screen
     * inset, e.g. 1080 minus a 40-pixel inset gives 1040. With support, the window's current
     * height is the limit.
     */
    private int getMaxHeight() {
        if (!areTransparentWindowsSupported) {
            Dimension maxsize = Toolkit.getDefaultToolkit().getScreenSize();
            Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(window.getGraphicsConfiguration());
            maxsize.width -= insets.right;
            maxsize.height -= insets.bottom;
            return maxsize.height;
        }
        return window.getHeight();
    }

    /**
     * Nine rejection and limit codes map to ORDER_REJECTED; every other code, including merge
     * results, maps to ORDER_ACCEPTED.
     */
    private NotificationTrayType convert(NotificationMessageCode code) {
        switch (code) {
            case REJECTED_COUNTERPARTY:
            case REJECT_AND_RESUBMIT:
            case REJECT_INVALID_ORDER:
            case REJECT_NO_MARGIN:
            case REJECTED_MIN_OPEN_AMOUNT:
            case POSITION_MERGE_FAILED:
            case UNSUFFICIENT_MARGIN:
            case POSITION_LIMIT:
            case MAX_INSTR_EXPOSURE:
                return NotificationTrayType.ORDER_REJECTED;
            default:
                // ex. POSITION_MERGED code
                // all confirmation: accepted, order changed, merge success - should be shown as ACCEPTED
                return NotificationTrayType.ORDER_ACCEPTED;
        }
    }

    @Override
    public void dispose() {
        // The listener goes first so no input event can restart timers during teardown.
        Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventListener);
        // With the queue already empty, the closeAllNotifications calls below find nothing pending
        // and never refill the window.
        pendingNotifications.clear();
        // Closing every type empties the window, and the callback hides it once its count is zero,
        // before the window itself is disposed.
        for (NotificationTrayType type : NotificationTrayType.values()) {
            notificationTrayTimeoutCallback.closeAllNotifications(type);
        }
        window.dispose();
        appearanceThemeObservable = null;
    }
}
