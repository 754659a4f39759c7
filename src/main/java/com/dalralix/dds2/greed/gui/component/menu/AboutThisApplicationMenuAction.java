/*
 * Builds the About text from version constants, the login name kept in the platform context and
 * two Java system properties, then shows it as an information dialog over whichever window is
 * active.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Help ▸ About: a message with the platform name, its version, the signed-in user and the Java
 * the platform runs on.
 */
public class AboutThisApplicationMenuAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public AboutThisApplicationMenuAction(String key) {
        super(key);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // getActiveWindow returns null when no window of this application is active, so the owner
        // passed to the dialog can be null.
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        CommonOptionPane.showInformationMessage(owner, LocalizationManager.getText("menu.item.about"), getText(), null);
    }

    /** The text shown, one fact a line. */
    String getText() {
        StringBuilder text = new StringBuilder();
        text.append(GuiUtilsAndConstants.LABEL_SHORT_NAME).append(' ').append(CommonContext.CLIENT_VERSION).append('\n');
        String login = GreedContext.get(GreedContext.LOGIN_NAME);
        // Without a signed-in user this line is left out, so the text has two lines instead of
        // three.
        if (login != null) {
            text.append(login).append('\n');
        }
        text.append("Java ").append(System.getProperty("java.version")).append(" (")
                .append(System.getProperty("java.vendor")).append(')');
        return text.toString();
    }
}
