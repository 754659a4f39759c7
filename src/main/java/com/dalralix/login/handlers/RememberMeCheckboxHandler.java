package com.dalralix.login.handlers;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.PopupMessageResponse;
import com.dalralix.login.localization.LocalizationManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The remember-me checkbox. Ticking it shows the remember-me disclaimer; if the user does not
 * agree the box is cleared again. Clearing it drops a stand-in password of a remembered user,
 * which cannot be used without remember-me.
 */
public class RememberMeCheckboxHandler implements ActionListener {

    private final LoginDialogController loginDialogController;

    public RememberMeCheckboxHandler(LoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AbstractButton checkBox = (AbstractButton) e.getSource();
        if (checkBox.isSelected()) {
            String message = LocalizationManager.getText("disclaimer.remember.me");
            PopupMessageResponse response = loginDialogController.showModalPopupMessage(message, ILoginDialogController.ModalMessageMode.OK_CANCEL_BUTTON);
            if (response != PopupMessageResponse.OK) {
                checkBox.setSelected(false);
            }
        } else if (loginDialogController.isFictivePasswordInPasswordField()) {
            loginDialogController.setPassword("");
        }
    }
}
