/*
 * Abstract base for one notification shown inside the tray: it stores the notification's type and
 * the callback that receives its timeout. It also picks an icon file name for that type and sizes
 * the panel to the zoomed tray width. The timer is only started or stopped here and is never
 * created in this class, so start and dispose do nothing until a subclass assigns one. Calling
 * dispose drops the callback, after which fireNotificationTimedOut no longer reports anything.
 */
package com.dalralix.dds2.greed.gui.component.dialog.notifications;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.Timer;

abstract class NotificationsTrayPanel extends TransparentPanel implements IAppearanceThemeObservable {
    protected NotificationTrayType notificationType;
    protected INotificationTrayPanelCallback notificationTrayPanelCallback;
    /**
     * Stays null unless a subclass assigns it; every use below checks for null first.
     */
    protected Timer timer;


    public NotificationsTrayPanel(NotificationTrayType notificationType, INotificationTrayPanelCallback notificationTrayPanelCallback) {
        this.notificationType = notificationType;
        this.notificationTrayPanelCallback = notificationTrayPanelCallback;
    }

    public NotificationTrayType getNotificationType() {
        return notificationType;
    }

    public void start() {
        // The isRunning check keeps a repeated start call from restarting a timer that is already
        // counting.
        if (timer != null && !timer.isRunning()) {
            timer.start();
        }
    }

    public void dispose() {
        if (timer != null) {
            timer.stop();
        }
        // Clearing the callback means a timer event that arrives after dispose cannot report this
        // panel as timed out.
        notificationTrayPanelCallback = null;
    }

    protected void fireNotificationTimedOut() {
        if (notificationTrayPanelCallback != null) {
            notificationTrayPanelCallback.notificationTimedOut(this);
        }
    }

    /**
     * Both accepted and OK states share the positive icon, and every rejected, blocked or disabled
     * state shares the negative one; any type not listed falls through to null.
     */
    protected String getIconName() {
        switch(notificationType) {
            case ORDER_ACCEPTED:
            case ACCOUNT_OK:
                return "notification_positive.png";
            case ORDER_REJECTED:
            case ACCOUNT_BLOCKED:
            case INSTRUMENTS_DISABLED:
                return "notification_negative.png";
            case ALERT:
                return "notification_alert.png";
            case WEBINAR:
                return "notification_megaphone.png";
        }
        return null;
    }

    /**
     * Width is 375 scaled by the zoom ratio, so a ratio of 1.25 gives 468. The maximum height is
     * the screen height minus the bottom inset, and only the bottom and right insets are removed.
     */
    protected void decorateSizes() {
        float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        Dimension availableScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Insets inset = Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment
                                                                       .getLocalGraphicsEnvironment()
                                                                       .getDefaultScreenDevice()
                                                                       .getDefaultConfiguration());
        availableScreenSize.width -= inset.right;
        availableScreenSize.height -= inset.bottom;
        // Clearing the preferred size makes getPreferredSize below come from the layout instead of
        // from a stale fixed value.
        setPreferredSize(null);
        int width = (int) (375 * ratio);
        setMinimumSize(new Dimension(width, 0));
        setMaximumSize(new Dimension(width, availableScreenSize.height));
        // The actual width is the smaller of the zoomed width and the preferred width, so a panel
        // whose content is narrower keeps its natural width.
        setSize(new Dimension(Math.min(width, getPreferredSize().width), getPreferredSize().height));
    }

    @Override
    public void applyNewTheme() {
    }

    @Override
    public void applyZoomMode() {
        decorateSizes();
    }
}
