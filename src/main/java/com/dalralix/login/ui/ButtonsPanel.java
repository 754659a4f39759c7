package com.dalralix.login.ui;

import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * The row with the dialog's OK button (Login, Cancel or Retry update, after the dialog state) and
 * the advanced settings link.
 */
public class ButtonsPanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    private final CommonButton okButton = new CommonButton("button.login", CommonButton.ButtonType.GREEN);
    private final AdvancedSettingsLinkPanel advancedSettingsLinkPanel;

    public ButtonsPanel(LoginDialogController loginDialogController) {
        setLayout(new GridBagLayout());
        advancedSettingsLinkPanel = new AdvancedSettingsLinkPanel(loginDialogController);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(0, 0, 1.0, 0.0, 1, 1, 0, 0, 0, 0, gbc, this, okButton);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_END;
        GridBagLayoutHelper.add(0, 1, 1.0, 0.0, 1, 1, 0, 8, 0, 0, gbc, this, advancedSettingsLinkPanel);
        loginDialogController.setAdvancedSettingsLinkPanel(advancedSettingsLinkPanel);
    }

    public CommonButton getOkButton() {
        return okButton;
    }

    /**
     * Enables or disables what the panel offers besides the OK button, whose state follows the
     * dialog state.
     */
    public void setComponentsEnabled(boolean enabled) {
        advancedSettingsLinkPanel.setEnabledAdvancedSettings(enabled);
    }
}
