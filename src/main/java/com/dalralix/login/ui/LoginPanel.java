/*
 * Builds the login dialog's main panel. The constructor stores the controller, lays out a single
 * column of sub-panels that are each built from that same controller, and then hands every
 * sub-panel back to the controller through its setters. The controller is therefore both the
 * source each panel is created from and the holder of references to them, and those references
 * exist only once build has run.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class LoginPanel extends CommonPanel {

    private LoginDialogController loginDialogController;

    public LoginPanel(LoginDialogController loginDialogController) {

        this.loginDialogController = loginDialogController;

        // Runs from the constructor after the field is set, because build passes the controller to
        // every sub-panel it creates.
        build();
    }

    private void build() {

        setLayout(new GridBagLayout());

        HeaderImagePanel headerImagePanel = new HeaderImagePanel(loginDialogController);
        UserInputPanel userInputPanel = new UserInputPanel(loginDialogController);
        ButtonsPanel buttonsPanel = new ButtonsPanel(loginDialogController);
        ProgressBarPanel progressBarPanel = new ProgressBarPanel(loginDialogController);
        NewMessagesPanel messagesPanel = new NewMessagesPanel(loginDialogController);
        NewFooterPanel newFooterPanel = new NewFooterPanel(loginDialogController);
        // footerPanel and captchaPanel are built but not added to this layout; they reach the
        // controller only through setFooterPanel and setCaptchaPanel below.
        FooterPanel footerPanel = new FooterPanel(loginDialogController);
        CaptchaPanel captchaPanel = new CaptchaPanel(loginDialogController);

        // index is post-incremented in each add call, so the calls receive 0, 1, 2 and so on in
        // the order written; reordering the calls reorders those values.
        int index = 0;
        GridBagConstraints gbc = new GridBagConstraints();

        // gbc is one object shared by every add. anchor is not assigned for the message, progress
        // and button rows, so they get whatever anchor gbc holds at that point, until it is set to
        // PAGE_END.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        GridBagLayoutHelper.add(0, index++, 1, 0, 1, 1, 22, 15, 0, 0, gbc, this, headerImagePanel);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        GridBagLayoutHelper.add(0, index++, 1, 0, 1, 1, 22, 15, 22, 0, gbc, this, userInputPanel);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(0, index++, 1, 0, 1, 1, 22, 10, 22, 0, gbc, this, messagesPanel);
        
        gbc.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(0, index++, 1, 0, 1, 1, 22, 10, 22, 0, gbc, this, progressBarPanel);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(0, index++, 1, 0, 1, 1, 22, 10, 22, 0, gbc, this, buttonsPanel);

        gbc.anchor = GridBagConstraints.PAGE_END;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(0, index++, 1, 0, 1, 1, 22, 10, 22, 5, gbc, this, newFooterPanel);

        // Filler that takes up the remaining space below the footer
        CommonPanel spacerPanel = new CommonPanel();
        spacerPanel.setMaximumSize(new Dimension(1, 1));
        spacerPanel.setPreferredSize(new Dimension(1, 1));
        spacerPanel.setMaximumSize(new Dimension(1, 1));

        gbc.anchor = GridBagConstraints.PAGE_END;
        // fill BOTH lets the spacer stretch in both directions inside its cell, unlike the
        // HORIZONTAL rows above, while its 1x1 sizes keep it from asking for space of its own.
        gbc.fill = GridBagConstraints.BOTH;
        GridBagLayoutHelper.add(0, index++, 1, 1, 2, 1, 0, 0, 0, 0, gbc, this, spacerPanel);

        loginDialogController.setLoginPanel(this);
        loginDialogController.setUserInputPanel(userInputPanel);
        loginDialogController.setButtonsPanel(buttonsPanel);
        loginDialogController.setProgressBarPanel(progressBarPanel);
        loginDialogController.setMessagesPanel(messagesPanel);
        // messagesPanel is registered twice, as the messages panel and as the messages
        // implementation, so the controller reaches one object through two setters.
        loginDialogController.setLoginDialogMessagesImpl(messagesPanel);
        loginDialogController.setNewFooterPanel(newFooterPanel);
        loginDialogController.setHeaderImagePanel(headerImagePanel);
        loginDialogController.setFooterPanel(footerPanel);
        loginDialogController.setCaptchaPanel(captchaPanel);
    }
}
