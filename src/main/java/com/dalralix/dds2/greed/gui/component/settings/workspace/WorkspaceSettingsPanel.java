/*
 * Builds the workspace tab around one NotificationsOptionsPanel and wires its five toggle buttons
 * to the parent frame's check-box listener. resetFields reloads the options and registers each
 * button's resulting state with the parent as its default value. applySettings saves four flags to
 * the options panel's client settings storage. The webinar flag is saved instead through
 * GreedContext's webinar manager. Verification always passes.
 */
package com.dalralix.dds2.greed.gui.component.settings.workspace;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.settings.AbstractSettingsPanel;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;

/**
 * The workspace tab: which notifications pop up (orders, webinars, info, release notes) and on
 * which display.
 */
public class WorkspaceSettingsPanel extends AbstractSettingsPanel {

    private static final long serialVersionUID = 1L;

    private NotificationsOptionsPanel notificationsOptionsPanel;

    public WorkspaceSettingsPanel(SettingsTabbedFrame parent) {
        super(parent);
    }

    @Override
    protected void build() {
        setLayout(new BorderLayout());
        notificationsOptionsPanel = new NotificationsOptionsPanel(this);
        add(notificationsOptionsPanel, BorderLayout.CENTER);
        // Wired once at build time, so every toggle of these buttons reaches the frame's check-box
        // listener.
        for (AbstractButton button : getButtons()) {
            button.addItemListener(parent.getCheckBoxListener());
        }
    }

    /**
     * This single array drives the listener wiring, the default-value recording and nothing else.
     * A new notification option must be added here to be wired and recorded.
     */
    private AbstractButton[] getButtons() {
        NotificationsOptionsPanel p = notificationsOptionsPanel;
        return new AbstractButton[] {p.getShowOrdersNotifications(), p.getShowWebinarNotifications(),
                p.getShowInfoNotifications(), p.getShowReleaseNotesAndWhatsNew(), p.getShowOnMainDisplay()};
    }

    @Override
    public void resetFields() {
        // The fields are reloaded first, so addDefaultValue records the freshly loaded states
        // rather than whatever the user had toggled.
        notificationsOptionsPanel.resetFields();
        for (AbstractButton button : getButtons()) {
            parent.addDefaultValue(button, button.isSelected());
        }
    }

    @Override
    public boolean verifySettings() {
        return true;
    }

    @Override
    public void applySettings() {
        NotificationsOptionsPanel p = notificationsOptionsPanel;
        // The storage comes from the options panel rather than from GreedContext.
        ClientSettingsStorage storage = p.getSettingsStorage();
        storage.saveOrderNotificationOn(p.getShowOrdersNotifications().isSelected());
        storage.saveInfoNotificationOn(p.getShowInfoNotifications().isSelected());
        storage.saveReleaseNotesAndWhatsNewOn(p.getShowReleaseNotesAndWhatsNew().isSelected());
        storage.saveShowNotificationsOnMainDisplay(p.getShowOnMainDisplay().isSelected());
        // The webinar setting does not go through the client settings storage; only the webinar
        // manager saves it.
        GreedContext.getWebinarManager().saveWebinarNotificationsEnabledSetting(p.getShowWebinarNotifications().isSelected());
    }

    /** Every notification on, shown on the main display. */
    @Override
    public void resetToDefaults() {
        // This only sets the buttons. Nothing is saved until applySettings runs.
        NotificationsOptionsPanel p = notificationsOptionsPanel;
        p.getShowOrdersNotifications().setSelected(true);
        p.getShowWebinarNotifications().setSelected(true);
        p.getShowInfoNotifications().setSelected(true);
        p.getShowReleaseNotesAndWhatsNew().setSelected(true);
        p.getShowOnMainDisplay().setSelected(true);
    }
}
