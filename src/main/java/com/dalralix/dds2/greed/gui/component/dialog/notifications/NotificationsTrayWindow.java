/*
 * Borderless, always-on-top window that pins the notification tray to the right edge of a screen
 * and holds one NotificationsTrayContainer per notification type. Panels are routed to their
 * type's container, and NotificationsTrayWindowLayout stacks the non-empty containers. A shared
 * component listener on every container recomputes the window's bounds and shape whenever a
 * container resizes. When the platform supports transparent windows, the window spans the full
 * screen height and a rounded shape clips it to the occupied band. Otherwise the window itself is
 * resized to the stack's height, anchored at the screen's bottom-right corner, with the background
 * taken from the last non-empty container. A settings listener moves the tray between the main
 * display and the client window's display.
 */
package com.dalralix.dds2.greed.gui.component.dialog.notifications;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.handler.settings.IClientSettingsListener;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.util.GuiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JWindow;

public class NotificationsTrayWindow extends JWindow implements IAppearanceThemeObservable {
    static final int WIDTH = 375;
    /**
     * Gap in pixels between stacked non-empty containers, 1 with transparency and 0 without; the
     * layout and recalculateShape both use it.
     */
    static final int OFFSET = GuiUtils.areTransparentWindowsSupported()? 1 : 0;
    /**
     * Corner arc width and height of the rounded window shape.
     */
    static final int ANGLE = 10;
    static final Color TRANSPARENT_BACKGROUND = new Color(0, 0, 0, 0);

    private INotificationTrayPanelCallback notificationTrayTimeoutCallback;
    private ComponentListener componentListener;
    /**
     * When false and more than one screen exists, the tray follows the screen that holds the
     * client form.
     */
    private boolean placeWindowOnMainDisplay;
    private boolean areTransparentWindowsSupported = GuiUtils.areTransparentWindowsSupported();


    public NotificationsTrayWindow(INotificationTrayPanelCallback notificationTrayTimeoutCallback) {
        // The null Frame gives the window no owner frame.
        super((Frame)null);

        this.notificationTrayTimeoutCallback = notificationTrayTimeoutCallback;
        this.placeWindowOnMainDisplay = GreedContext.get(GreedContext.SETTINGS_STORAGE)
                .restoreShowNotificationsOnMainDisplay();
        // This listener must exist before build runs, because createContainer attaches it to each
        // container it makes.
        componentListener = new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                recalculateShape();
                repaint();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                // With transparency the shape's y depends on the containers' positions, so moves
                // also trigger a recalculation; without transparency, resizes alone drive it.
                if (areTransparentWindowsSupported) {
                    recalculateShape();
                }
            }
        };
        build();

        GreedContext.getClientSettingsManager().addListener(new IClientSettingsListener() {
            @Override
            public void settingsChanged(ClientSettingsStorage settingsStorage, int changedSettingID) {
                // Only an id of -1 is handled; any other id returns at once without reading the
                // storage.
                if (changedSettingID != -1) {
                    return;
                }
                boolean placeWindowOnMainDisplay = settingsStorage.restoreShowNotificationsOnMainDisplay();
                if (placeWindowOnMainDisplay == NotificationsTrayWindow.this.placeWindowOnMainDisplay) {
                    return;
                }
                NotificationsTrayWindow.this.placeWindowOnMainDisplay = placeWindowOnMainDisplay;
                // The bounds are forced here because recalculateShape skips them whenever
                // placeWindowOnMainDisplay is true.
                recalculateShape(true);
            }
        });
    }

    private void build() {
        setContentPane(new TransparentPanel());
        // The layout decides where each container sits; only containers go into this pane.
        getContentPane().setLayout(new NotificationsTrayWindowLayout());

        if (areTransparentWindowsSupported) {
            super.setBackground(TRANSPARENT_BACKGROUND);
        }

        // The bounds must be set before the shape, since the first shape is given in window
        // coordinates. A zero-size shape keeps the window showing nothing until a container holds
        // notifications.
        recalculateBounds();
        setShape(new RoundRectangle2D.Double(0, 0, 0, 0, ANGLE, ANGLE));

        setAlwaysOnTop(true);

        // Order matters: with transparency the layout stacks from the bottom up, so the container
        // added last, ACCOUNT_OK, sits lowest. Without transparency it stacks from the top down,
        // so ORDER_ACCEPTED sits highest.
        getContentPane().add(createContainer(NotificationTrayType.ORDER_ACCEPTED));
        getContentPane().add(createContainer(NotificationTrayType.ORDER_REJECTED));
        getContentPane().add(createContainer(NotificationTrayType.INSTRUMENTS_DISABLED));
        getContentPane().add(createContainer(NotificationTrayType.ALERT));
        getContentPane().add(createContainer(NotificationTrayType.WEBINAR));
        getContentPane().add(createContainer(NotificationTrayType.ACCOUNT_BLOCKED));
        getContentPane().add(createContainer(NotificationTrayType.ACCOUNT_OK));
    }

    private NotificationsTrayContainer createContainer(NotificationTrayType type) {
        NotificationsTrayContainer container = new NotificationsTrayContainer(type, notificationTrayTimeoutCallback);
        container.addComponentListener(componentListener);
        return container;
    }

    /**
     * The window's x is the right edge of the chosen screen minus the zoomed width. For example, a
     * screen at x 0 that is 1920 wide with no right inset, at ratio 1, gives x 1545 and width 375.
     * Only the right and bottom insets are subtracted.
     */
    private void recalculateBounds() {
        Rectangle screenBounds;
        Insets screenInsets;
        // The client form's screen is used only when the main-display option is off and several
        // screen devices exist; otherwise the default screen is used.
        if (!placeWindowOnMainDisplay && GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length != 1) {
            ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
            screenBounds = clientForm.getGraphicsConfiguration().getBounds();
            screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(clientForm.getGraphicsConfiguration());
        } else {
            screenBounds = GraphicsEnvironment
                    .getLocalGraphicsEnvironment()
                    .getDefaultScreenDevice()
                    .getDefaultConfiguration()
                    .getBounds();
            screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        }

        screenBounds.width -= screenInsets.right;
        screenBounds.height -= screenInsets.bottom;

        float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        int width = (int) (WIDTH * ratio);

        if (areTransparentWindowsSupported) {
            setBounds(screenBounds.x + screenBounds.width - width, screenBounds.y,
                    width, screenBounds.height);
        } else {
            // Without transparency the height starts at 0, and recalculateShape later sets real
            // bounds from the content.
            setBounds(screenBounds.x + screenBounds.width - width, screenBounds.y,
                    width, 0);
        }
    }

    private void recalculateShape() {
        recalculateShape(false);
    }

    /**
     * Without the force flag, bounds are recomputed only when the tray follows the client form's
     * screen, because that screen can change between calls.
     */
    private void recalculateShape(boolean forceRecalculateBounds) {
        if (!placeWindowOnMainDisplay || forceRecalculateBounds) {
            recalculateBounds();
        }

        int y = Integer.MAX_VALUE;
        int height = 0;
        float ratio = UICoreServiceProvider.getAppearanceThemeManager()
                .getCurrentZoomMode()
                .getRatio();
        int width = (int) (WIDTH * ratio);

        // With nothing to show, the shape collapses to zero height at a y far below the window, so
        // no area of the window is painted.
        if (getNotificationsCount() == 0) {
            setShape(new RoundRectangle2D.Double(0, y, width, 0, ANGLE, ANGLE));
            return;
        }
        // The band is found by taking the smallest y among non-empty containers and adding each
        // one's height plus OFFSET. For example, containers of 80 and 60 with OFFSET 1 give
        // 80+1+60+1, and the trailing gap is removed below, leaving 141.
        for (int i = 0; i < getContentPane().getComponentCount(); i++) {
            Component component = getContentPane().getComponent(i);
            if (component instanceof NotificationsTrayContainer) {
                NotificationsTrayContainer container = (NotificationsTrayContainer) component;
                if (container.getNotificationsCount() != 0) {
                    y = Math.min(y, component.getY());
                    // With transparency the real laid-out height is used; without it the preferred
                    // height is used, because that branch sizes the window from this value.
                    height += areTransparentWindowsSupported ? component.getHeight() : component.getPreferredSize().height;
                    height += OFFSET;
                }
            }
        }
        // Removes the gap added after the last counted container, so gaps appear only between
        // containers.
        height -= OFFSET;

        if (areTransparentWindowsSupported) {

            setShape(new RoundRectangle2D.Double(0, y, width, height, ANGLE, ANGLE));

        } else {

            Dimension availableScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Insets inset = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
            availableScreenSize.width -= inset.right;
            availableScreenSize.height -= inset.bottom;

            // Here the window is moved and resized to exactly the stack's size at the bottom-right
            // corner of the default screen size minus this window's screen insets, so no clipping
            // shape is needed.
            setBounds(availableScreenSize.width - width, availableScreenSize.height - height, width, height);
            // should customize the window, when there is no transparency support
            setShape(null);
            validate();
        }
    }

    public boolean isContainerVisible(NotificationTrayType notificationType) {
        NotificationsTrayContainer container = getContainerOfType(notificationType);
        if (container == null) {
            return false;
        }
        // A container that exists but has been laid out at zero height counts as not visible.
        return container.isVisible() && container.getHeight() > 0;
    }

    public void addNotification(NotificationsTrayPanel panel) {
        NotificationsTrayContainer container = getContainerOfType(panel.getNotificationType());
        if (container == null) {
            // When no container of the panel's type exists yet, one is created with the shared
            // listener and appended after the others.
            container = createContainer(panel.notificationType);
            getContentPane().add(container);
        }
        container.addNotification(panel);

        if (!areTransparentWindowsSupported) {
            // should customize the window, when there is no transparency support
            for (int i = getContentPane().getComponentCount() - 1; i >= 0; i--) {
                Component component = getContentPane().getComponent(i);
                if (component instanceof NotificationsTrayContainer) {
                    NotificationsTrayContainer ntc = (NotificationsTrayContainer)component;
                    if (ntc.getNotificationsCount() != 0) {
                        // super is called directly because this class's own setBackground ignores
                        // every call.
                        super.setBackground(ntc.getBackground());
                        break;
                    }
                }
            }
        }

        // Laying out the pane resizes the containers, and their resize events then reach
        // componentListener, which recalculates the shape.
        container.revalidate();
        getContentPane().doLayout();
        container.repaint();
        repaint();
    }

    public void removeNotification(NotificationsTrayPanel panel) {
        NotificationsTrayContainer container = getContainerOfType(panel.getNotificationType());
        if (container == null) {
            return;
        }
        // Panels of a type with no container are ignored, since the method returns early above.
        container.removeNotification(panel);

        if (!areTransparentWindowsSupported) {
            // should customize the window, when there is no transparency support
            for (int i = getContentPane().getComponentCount() - 1; i >= 0; i--) {
                Component component = getContentPane().getComponent(i);
                if (component instanceof NotificationsTrayContainer) {
                    NotificationsTrayContainer ntc = (NotificationsTrayContainer)component;
                    if (ntc.getNotificationsCount() != 0) {
                        super.setBackground(ntc.getBackground());
                        break;
                    }
                }
            }
        }

        container.revalidate();
        getContentPane().doLayout();
        container.repaint();
        repaint();
    }

    public void closeAllNotifications(NotificationTrayType notificationType) {
        NotificationsTrayContainer container = getContainerOfType(notificationType);
        if (container == null) {
            return;
        }
        container.closeAllNotifications();

        // In this mode the window's bounds come only from recalculateShape, so it is called
        // directly after the container is emptied.
        if (!areTransparentWindowsSupported) {
            // should customize the window, when there is no transparency support
            recalculateShape();
        }

        getContentPane().doLayout();
        container.repaint();
        repaint();
    }

    /**
     * Returns the first container whose type equals the argument, or null when none matches.
     */
    private NotificationsTrayContainer getContainerOfType(NotificationTrayType notificationType) {
        for (int i = 0; i < getContentPane().getComponentCount(); i++) {
            Component component = getContentPane().getComponent(i);
            if (component instanceof NotificationsTrayContainer) {
                NotificationsTrayContainer notificationsTrayContainer = (NotificationsTrayContainer) component;
                if (notificationsTrayContainer.getNotificationTrayType().equals(notificationType)) {
                    return notificationsTrayContainer;
                }
            }
        }
        return null;
    }

    /**
     * Sums every container's count, including empty ones; 0 means the tray is showing nothing.
     */
    public int getNotificationsCount() {
        int count = 0;
        for (int i = 0; i < getContentPane().getComponentCount(); i++) {
            Component component = getContentPane().getComponent(i);
            if (component instanceof NotificationsTrayContainer) {
                NotificationsTrayContainer notificationsTrayContainer = (NotificationsTrayContainer) component;
                count += notificationsTrayContainer.getNotificationsCount();
            }
        }
        return count;
    }

    @Override
    public void setBackground(Color bgColor) {
        // background is controlled internally through super.setBackground
    }

    public Dimension getContainerSize(NotificationTrayType notificationType) {
        NotificationsTrayContainer container = getContainerOfType(notificationType);
        if (container == null) {
            // A missing type reports a 0 by 0 size instead of null.
            return new Dimension();
        }
        return container.getPreferredSize();
    }

    public void startTimers() {
        // Iterates the enum rather than the components, skipping types with no container or with
        // no notifications.
        for (NotificationTrayType type: NotificationTrayType.values()) {
            NotificationsTrayContainer container = getContainerOfType(type);
            if (container == null || container.getNotificationsCount() == 0) {
                continue;
            }
            container.startTimers();
        }
    }

    @Override
    public void applyNewTheme() {
    }

    @Override
    public void applyZoomMode() {
        // Width depends on the zoom ratio, so bounds are always recomputed with transparency.
        // Without it the unforced path is enough, because that branch resets the bounds itself.
        if (areTransparentWindowsSupported) {
            recalculateShape(true);
        } else {
            recalculateShape();
        }
    }
}
