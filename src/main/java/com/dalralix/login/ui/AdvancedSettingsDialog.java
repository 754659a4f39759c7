package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.advancedsettings.AdvancedSettingsDialogNew;

/**
 * The advanced settings dialog as the footer refers to it.
 */
public class AdvancedSettingsDialog extends AdvancedSettingsDialogNew {

    private static final long serialVersionUID = 1L;

    public AdvancedSettingsDialog(LoginDialogController loginDialogController) {
        super(loginDialogController);
    }
}
