/*
 * Builds a focusable, underlined link label that asks the controller to open the advanced settings
 * dialog on a mouse click or on Enter or Space. One flag, set through setEnabledAdvancedSettings,
 * gates both listeners together with the label's enabled and focusable state.
 */
package com.dalralix.login.ui;

import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.components.label.JLocalizableLinkLabel;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The "Advanced settings" link; a click or Enter opens the advanced settings dialog while the
 * link is enabled.
 */
public class AdvancedSettingsLinkPanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    private final JLocalizableLinkLabel advancedSettingsLabel = new JLocalizableLinkLabel("preferences.advancedsettings.settings");
    /**
     * Checked inside the listeners as well, because a disabled Swing label still delivers mouse
     * events to its listeners.
     */
    private boolean advancedSettingsEnabled = true;

    public AdvancedSettingsLinkPanel(final LoginDialogController loginDialogController) {
        setLayout(new GridBagLayout());
        advancedSettingsLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Focusable so the key listener can receive Enter and Space through keyboard navigation.
        advancedSettingsLabel.setFocusable(true);
        advancedSettingsLabel.setBorderOnFocusMode(true);
        advancedSettingsLabel.setUnderlineFont(true);
        advancedSettingsLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (advancedSettingsEnabled) {
                    loginDialogController.showAdvancedSettinsDialog();
                }
            }
        });
        advancedSettingsLabel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (advancedSettingsEnabled && (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE)) {
                    loginDialogController.showAdvancedSettinsDialog();
                }
            }
        });
        GridBagConstraints gbc = new GridBagConstraints();
        // LINE_END anchors the link at the trailing edge of its cell.
        gbc.anchor = GridBagConstraints.LINE_END;
        GridBagLayoutHelper.add(0, 0, 1.0, 0.0, 1, 1, 0, 0, 0, 0, gbc, this, advancedSettingsLabel);
    }

    public void setEnabledAdvancedSettings(boolean enabled) {
        advancedSettingsEnabled = enabled;
        advancedSettingsLabel.setEnabled(enabled);
        // Dropping focusability while disabled keeps keyboard focus from landing on a link that
        // would ignore the keys.
        advancedSettingsLabel.setFocusable(enabled);
    }
}
