package com.dalralix.login.ui;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.PopupMessageResponse;
import com.dalralix.login.localization.LocalizationManager;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A modal message over the login window, answered with OK or, in OK_CANCEL_BUTTON mode, Cancel.
 */
public class PopupMessage {

    /**
     * @param message the text to show (already translated)
     * @param textInsets space around the text; null for none
     * @return OK only when the OK button closed the message
     */
    public static PopupMessageResponse showModalMessage(String message, ILoginDialogController.ModalMessageMode modalMessageMode,
            LoginDialogController loginDialogController, Insets textInsets) {
        JLabel text = new JLabel("<html>" + message.replace("\n", "<br>") + "</html>");
        if (textInsets != null) {
            text.setBorder(BorderFactory.createEmptyBorder(textInsets.top, textInsets.left, textInsets.bottom, textInsets.right));
        }
        String ok = LocalizationManager.getText("button.ok");
        Object[] options = modalMessageMode == ILoginDialogController.ModalMessageMode.OK_CANCEL_BUTTON
                ? new Object[] {ok, LocalizationManager.getText("button.cancel")}
                : new Object[] {ok};
        int choice = JOptionPane.showOptionDialog(loginDialogController.getWindow(), text, loginDialogController.getPlatformName(),
                JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
        return choice == 0 ? PopupMessageResponse.OK : PopupMessageResponse.CANCEL;
    }
}
