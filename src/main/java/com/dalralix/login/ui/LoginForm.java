package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.resources.IResourcesProvider;

import java.awt.Image;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The login window. Its content pane is the login panel or, in the PIN view, the captcha panel
 * (the controller switches them). The host registers it with the controller (setWindow) and
 * handles closing through its window listener.
 */
public class LoginForm extends JFrame {

    private static final long serialVersionUID = 1L;

    public LoginForm(LoginDialogController loginDialogController, LoginPanel loginPanel) {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setContentPane(loginPanel);
        IResourcesProvider resourcesProvider = loginDialogController.getResourcesProvider();
        Image logo = resourcesProvider == null ? null : resourcesProvider.getPlatformLogo();
        if (logo != null) {
            setIconImage(logo);
        }
        pack();
        setLocationRelativeTo(null);
    }
}
