/*
 * A settings panel with four notification check boxes and a pair of mutually exclusive radio
 * buttons that choose where notifications appear. Each control is built lazily by its getter,
 * which also attaches a focus listener taken from the outer workspace settings panel. The init
 * method lays the controls out one per grid row and ends by calling resetFields, which loads each
 * control's selection from the webinar manager and the client settings storage.
 */
package com.dalralix.dds2.greed.gui.component.settings.workspace;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.radiobutton.CommonRadioButton;
import com.dalralix.ui.l10n.components.CommonRoundedBorder;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.ui.l10n.components.JLocalizableLabelWithColon;
import com.dalralix.ui.l10n.components.JLocalizableRadioButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;

public class NotificationsOptionsPanel extends TransparentPanel {

    private CommonRoundedBorder mainBorder;
    private JLocalizableCheckBox showOrderNotifications;
    private JLocalizableCheckBox showWebinarNotifications;
    private JLocalizableCheckBox showInfoNotifications;
    private JLocalizableCheckBox showReleaseNotesAndWhatsNew;
    private CommonRadioButton showOnMainDisplay;
    private CommonRadioButton showOnMainFrameDisplay;

    private ClientSettingsStorage settingsStorage;

    private WorkspaceSettingsPanel outerSettingsPanel;

    public NotificationsOptionsPanel(final WorkspaceSettingsPanel outerSettingsPanel) {
        // This must be assigned before init runs, because every control getter calls
        // outerSettingsPanel.getScrollRectFocusListener(). A null outer panel would throw as soon
        // as the first control is built.
        this.outerSettingsPanel = outerSettingsPanel;
        init();
    }

    private void init() {
        setBorder(getMainBorder());
        setLayout(new GridBagLayout());
        setFocusable(true);
        setRequestFocusEnabled(true);

        // The listener is added to this panel, so e.getComponent() is the panel. A press on its
        // empty area therefore moves focus to the panel itself, which the two focus flags set just
        // above allow.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                e.getComponent().requestFocus();
            }
        });

        GridBagConstraints gbc = new GridBagConstraints();
        int gridy = 0;

        // Grouping the two radio buttons means selecting one clears the other. The group is only a
        // local variable, but it has been added to both buttons.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(getShowOnMainDisplay());
        buttonGroup.add(getShowOnMainFrameDisplay());

        // Each row reads gridy and then increments it, so the eight components fill rows 0 to 7 of
        // column 0 in the order written.
        GridBagLayoutHelper.add(0, gridy++, 1.0, 0.0, 1, 1, 0, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, gbc, this, getShowOrdersNotifications());
        GridBagLayoutHelper.add(0, gridy++, 1.0, 0.0, 1, 1, 0, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, gbc, this, getShowWebinarNotifications());
        GridBagLayoutHelper.add(0, gridy++, 1.0, 0.0, 1, 1, 0, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, gbc, this, getShowInfoNotifications());
        GridBagLayoutHelper.add(0, gridy++, 1.0, 0.0, 1, 1, 0, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, gbc, this, getShowReleaseNotesAndWhatsNew());
        // Row 4 holds a one-pixel horizontal strut between the check boxes and the display choice.
        // Unlike the other rows, it uses BOTH fill and a CENTER anchor.
        GridBagLayoutHelper.add(0, gridy++, 1.0, 1.0, 1, 1, 0, 0, 0, 10, GridBagConstraints.BOTH, GridBagConstraints.CENTER, gbc, this, Box.createHorizontalStrut(1));
        GridBagLayoutHelper.add(0, gridy++, 1.0, 0.0, 1, 1, 0, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, gbc, this,
                new JLocalizableLabelWithColon("label.workspace.show.notifications.on"));
        GridBagLayoutHelper.add(0, gridy++, 1.0, 0.0, 1, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, gbc, this, getShowOnMainDisplay());
        GridBagLayoutHelper.add(0, gridy++, 1.0, 0.0, 1, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, gbc, this, getShowOnMainFrameDisplay());

        // This runs after every control is placed, so the panel first shows the stored settings
        // rather than the controls' defaults.
        resetFields();
    }

    public CommonRoundedBorder getMainBorder() {
        if (mainBorder == null) {
            mainBorder = new CommonRoundedBorder("border.notifications.options");
        }
        return mainBorder;
    }

    public JLocalizableCheckBox getShowOrdersNotifications() {
        if (showOrderNotifications == null) {
            showOrderNotifications = new JLocalizableCheckBox("check.show.orders.notification");
            // Only this check box gets a tooltip, and the text is passed as a key string in the
            // same form as the label.
            showOrderNotifications.setToolTipText("check.show.orders.notification.tooltip");
            showOrderNotifications.setFocusable(true);
            showOrderNotifications.addFocusListener(outerSettingsPanel.getScrollRectFocusListener());
        }
        return showOrderNotifications;
    }

    public JLocalizableCheckBox getShowWebinarNotifications() {
        if (showWebinarNotifications == null) {
            showWebinarNotifications = new JLocalizableCheckBox("label.workspace.show.webinar.notifications");
            // Visibility is decided once, when the box is first built. Later calls return the
            // cached box without checking the webinar manager again.
            showWebinarNotifications.setVisible(GreedContext.getWebinarManager().isWebinarNotificationAccessible());

            showWebinarNotifications.setFocusable(true);
            showWebinarNotifications.addFocusListener(outerSettingsPanel.getScrollRectFocusListener());
        }
        return showWebinarNotifications;
    }

    public JLocalizableCheckBox getShowInfoNotifications() {
        if (showInfoNotifications == null) {
            showInfoNotifications = new JLocalizableCheckBox("label.workspace.show.info.notifications");
            showInfoNotifications.setFocusable(true);
            showInfoNotifications.addFocusListener(outerSettingsPanel.getScrollRectFocusListener());
        }
        return showInfoNotifications;
    }

    public JLocalizableCheckBox getShowReleaseNotesAndWhatsNew() {
        if (showReleaseNotesAndWhatsNew == null) {
            showReleaseNotesAndWhatsNew = new JLocalizableCheckBox("label.workspace.show.release.notes.and.whats.new");
            showReleaseNotesAndWhatsNew.setFocusable(true);
            showReleaseNotesAndWhatsNew.addFocusListener(outerSettingsPanel.getScrollRectFocusListener());
        }
        return showReleaseNotesAndWhatsNew;
    }

    public CommonRadioButton getShowOnMainDisplay() {
        if (showOnMainDisplay == null) {
            // The field is typed as CommonRadioButton but holds a JLocalizableRadioButton, so the
            // localizable class must be a subtype for this assignment to compile.
            showOnMainDisplay = new JLocalizableRadioButton("label.workspace.show.notifications.on.main.display");
            showOnMainDisplay.setFocusable(true);
            showOnMainDisplay.addFocusListener(outerSettingsPanel.getScrollRectFocusListener());
        }
        return showOnMainDisplay;
    }

    public CommonRadioButton getShowOnMainFrameDisplay() {
        if (showOnMainFrameDisplay == null) {
            showOnMainFrameDisplay = new JLocalizableRadioButton("label.workspace.show.notifications.on.main.window");
            showOnMainFrameDisplay.setFocusable(true);
            showOnMainFrameDisplay.addFocusListener(outerSettingsPanel.getScrollRectFocusListener());
        }
        return showOnMainFrameDisplay;
    }

    /**
     * Calling this again writes the stored values back over any selections the user has changed
     * since.
     */
    protected void resetFields() {
        // Unlike the other check boxes, the webinar box takes its state from the webinar manager,
        // not from the settings storage.
        getShowWebinarNotifications().setSelected(GreedContext.getWebinarManager().isShowWebinarNotifications());
        getShowOrdersNotifications().setSelected(getSettingsStorage().restoreOrderNotificationOn());
        getShowInfoNotifications().setSelected(getSettingsStorage().restoreInfoNotificationOn());
        getShowReleaseNotesAndWhatsNew().setSelected(getSettingsStorage().restoreReleaseNotesAndWhatsNewOn());

        // A single stored boolean drives both radio buttons. For example, true selects main
        // display, and false selects main window. Setting both explicitly keeps the pair
        // consistent even if it is read outside the button group.
        final boolean showOnMainDisplay = getSettingsStorage().restoreShowNotificationsOnMainDisplay();
        getShowOnMainDisplay().setSelected(showOnMainDisplay);
        getShowOnMainFrameDisplay().setSelected(!showOnMainDisplay);
    }

    /**
     * The storage is looked up in GreedContext on first use and then cached. If the context entry
     * is replaced later, this panel keeps the old instance.
     */
    public ClientSettingsStorage getSettingsStorage() {
        if (settingsStorage == null) {
            settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        }
        return settingsStorage;
    }
}
