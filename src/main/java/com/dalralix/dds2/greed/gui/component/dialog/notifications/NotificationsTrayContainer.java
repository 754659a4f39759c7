/*
 * Holds a vertical stack of notification panels of one type above a bottom row with a hidden hint
 * label, an optional ignore button and a close button. The bottom row is added in the constructor,
 * so it is the first child and stays last, and addNotification inserts each panel just above it.
 * The close button, the ignore button and a press on the container each end in the callback's
 * closeAllNotifications for this type, while the container's own closeAllNotifications disposes
 * and removes the panels. Both the background key and whether the ignore button exists depend on
 * the type.
 */
package com.dalralix.dds2.greed.gui.component.dialog.notifications;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.alerts.AlertNotification;
import com.dalralix.dds2.greed.gui.component.alerter.PriceAlerter;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.util.GuiUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

/**
 * Shows stack of notification panels of one type above a bottom button panel.
 * 
 */
public class NotificationsTrayContainer extends CommonPanel {
    // state
    private NotificationTrayType type;
    /**
     * Indicates if platform can use transparent windows.
     */
    private boolean areTransparentWindowsSupported = GuiUtils.areTransparentWindowsSupported();
    /**
     * This callback receives the closeAllNotifications requests for this container's type.
     */
    private INotificationTrayPanelCallback notificationTrayTimeoutCallback;

    /**
     * Constructor.
     */
    public NotificationsTrayContainer(NotificationTrayType type,
            INotificationTrayPanelCallback notificationTrayTimeoutCallback) {
        // Type and callback are assigned before build and decorate, which both read them; build's
        // switch throws NullPointerException on a null type.
        this.type = type;
        this.notificationTrayTimeoutCallback = notificationTrayTimeoutCallback;
        build();
        decorate();
    }

    /**
     * @return the type
     */
    public NotificationTrayType getNotificationTrayType() {
        return type;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // With transparent windows the background is filled as a rounded rectangle with 10-pixel
        // arcs, leaving the corners unpainted; otherwise normal panel painting is used. The flag
        // is read once, when the instance is created.
        if (areTransparentWindowsSupported) {
            g.setColor(getBackground());
            g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
        } else {
            super.paintComponent(g);
        }
    }

    /**
     * Builds container content
     */
    private void build() {
        // layout components
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        String background;
        // background colors may vary by notification type
        switch (type) {
            case ORDER_ACCEPTED:
            case ACCOUNT_OK:
                background = "CommonPanel.notificationBackground1";
                break;
            case ORDER_REJECTED:
            case ACCOUNT_BLOCKED:
            case INSTRUMENTS_DISABLED:
                background = "CommonPanel.notificationBackground2";
                break;
            case WEBINAR:
                background = "CommonPanel.notificationBackground3";
                break;
            case ALERT:
                background = "CommonPanel.notificationBackground4";
                break;
            default:
                background = "CommonPanel.notificationBackground3";
        }
        setLafPropertyBackground(background);

        // At this point the bottom row is the container's only child; addNotification relies on it
        // staying the last component.
        add(buildBottomPanel());
    }

    /**
     * Build bottom panel and return it.
     * 
     * @return
     */
    private Component buildBottomPanel() {
        TransparentPanel holderPanel = new TransparentPanel();
        holderPanel.setLayout(new BoxLayout(holderPanel, BoxLayout.LINE_AXIS));
        holderPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        // Leading glue pushes the hint label and buttons to the right edge.
        holderPanel.add(Box.createHorizontalGlue());

        // tool tip label
        final JLocalizableLabel toolTipLabel = createToolTipLabel();
        holderPanel.add(toolTipLabel);
        holderPanel.add(Box.createHorizontalStrut(10));

        // Only ORDER_ACCEPTED, ORDER_REJECTED, WEBINAR and ALERT get the ignore button, which are
        // the types its action saves a setting for.
        if (showIgnoreButton()) {
            // ignore/disable all notifications button
            holderPanel.add(createIgnoreButton(toolTipLabel));
            holderPanel.add(Box.createHorizontalStrut(10));
        }
        // close button
        holderPanel.add(createCloseButton(toolTipLabel));

        return holderPanel;
    }

    /**
     * @return whether the ignore button is shown for this type
     */
    private boolean showIgnoreButton() {
        switch (type) {
            case ORDER_ACCEPTED:
            case ORDER_REJECTED:
            case WEBINAR:
            case ALERT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Create tool tip label
     * 
     * @return
     */
    private JLocalizableLabel createToolTipLabel() {
        JLocalizableLabel toolTipLabel = new JLocalizableLabel();
        toolTipLabel.setLafPropertyForeground("CommonLabel.lightForeground");
        toolTipLabel.setLafPropertyFont("CommonLabel.cjkvFont");
        // The label stays hidden until the pointer enters one of the buttons, which set its text
        // and show it.
        toolTipLabel.setVisible(false);
        return toolTipLabel;
    }

    /**
     * Creates ignore button
     * 
     * @param toolTipLabel
     * @return
     */
    private Component createIgnoreButton(final JLocalizableLabel toolTipLabel) {
        CommonTransparentButton disableAllNotificationsButton = new CommonTransparentButton();
        disableAllNotificationsButton.setResizableIcon("notification_disable.png", true);
        // add mouse listeners to disable all notification button
        disableAllNotificationsButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                // Hovering shows this button's hint; leaving the button or pressing it with the
                // left button hides the hint again.
                toolTipLabel.setVisible(true);
                toolTipLabel.setText("button.do.not.show.this.notifications");
            }

            @Override
            public void mouseExited(MouseEvent e) {
                toolTipLabel.setVisible(false);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // A left press hides the hint before the button's action runs.
                if (SwingUtilities.isLeftMouseButton(e)) {
                    toolTipLabel.setVisible(false);
                }
            }
        });
        // add actions
        disableAllNotificationsButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The opt-out is saved before closing: order types turn order notifications off in
                // client settings, WEBINAR turns webinar notifications off, and ALERT switches the
                // alert event to sound and saves the alerter; other types change nothing.
                switch (type) {
                    case ORDER_ACCEPTED:
                    case ORDER_REJECTED:
                        // disable order notifications
                        ClientSettingsStorage settingsStorage = GreedContext
                                .get(GreedContext.SETTINGS_STORAGE);
                        settingsStorage.saveOrderNotificationOn(false);
                        break;

                    case WEBINAR:
                        // disable webinar notifications
                        GreedContext.getWebinarManager().saveWebinarNotificationsEnabledSetting(false);
                        break;

                    case ALERT:
                        // switch alert event to sound
                        PriceAlerter.getInstance().setAlertEvent(AlertNotification.SOUND);
                        PriceAlerter.getInstance().save();
                        break;

                    default:
                        break;
                }
                // Runs for every type after any setting is saved, so all notifications of this
                // type close.
                notificationTrayTimeoutCallback.closeAllNotifications(type);
            }
        });

        return disableAllNotificationsButton;
    }

    /**
     * Create close button
     * 
     * @param toolTipLabel
     * @return
     */
    private Component createCloseButton(final JLocalizableLabel toolTipLabel) {
        // close button
        CommonTransparentButton closeAllNotificationsButton = new CommonTransparentButton();
        closeAllNotificationsButton.setResizableIcon("notification_close.png", true);
        closeAllNotificationsButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                toolTipLabel.setVisible(true);
                toolTipLabel.setText("button.close.notifications");
            }

            @Override
            public void mouseExited(MouseEvent e) {
                toolTipLabel.setVisible(false);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    toolTipLabel.setVisible(false);
                }
            }
        });
        // add actions
        closeAllNotificationsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // All notifications of this type close without any setting being changed.
                notificationTrayTimeoutCallback.closeAllNotifications(type);
            }
        });

        return closeAllNotificationsButton;
    }

    /**
     * Closes all notifications when the container is clicked
     */
    private void decorate() {
        // add mouse listener
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A press that reaches this listener on the container closes all notifications of
                // this type.
                notificationTrayTimeoutCallback.closeAllNotifications(type);
            }
        });

    }

    /**
     * Add notification
     * 
     * @param notification
     */
    public void addNotification(NotificationsTrayPanel notification) {
        // The panel is inserted before the last component, the bottom row: with the row and two
        // panels the count is 3, so the new panel goes to index 2, directly above the buttons and
        // below older panels.
        this.add(notification, getComponentCount() - 1);
    }

    /**
     * @param notification
     */
    public void removeNotification(NotificationsTrayPanel notification) {
        // The panel is removed without being disposed, unlike in closeAllNotifications.
        this.remove(notification);
    }

    /**
     * Close all notifications
     */
    public void closeAllNotifications() {
        // i advances only past non-panel components; removing at i shifts the rest left, so n is
        // decremented and i stays put. For [panel, panel, row], two removals at index 0 leave
        // [row], then i passes it and the loop ends with n equal to 1.
        int n = getComponentCount();
        int i = 0;
        while (i < n) {
            Component component = getComponent(i);
            if (!(component instanceof NotificationsTrayPanel)) {
                // if it's not notification - go to the next one
                i++;
                continue;
            }
            NotificationsTrayPanel panel = (NotificationsTrayPanel) component;
            // Each panel is disposed before it leaves the container.
            panel.dispose();
            // the next component moves to index i
            this.remove(i);
            n--;
        }
    }

    /**
     * @return number of notification panels
     */
    public int getNotificationsCount() {
        // Starts from the component count and subtracts one for each non-panel component the loop
        // visits; what remains is returned.
        int n = getComponentCount();
        for (int i = 0; i < n; i++) {
            Component component = getComponent(i);
            if (!(component instanceof NotificationsTrayPanel)) {
                n--;
            }
        }

        return n;
    }

    /**
     * Starts timers of all notification panels
     */
    public void startTimers() {
        // Calls the inherited start method on each notification panel the loop reaches.
        for (int i = 0, n = getComponentCount(); i < n; i++) {
            Component component = getComponent(i);
            if (component instanceof NotificationsTrayPanel) {
                NotificationsTrayPanel panel = (NotificationsTrayPanel) component;
                panel.start();
            } else {
                i++;
            }
        }

    }

}
