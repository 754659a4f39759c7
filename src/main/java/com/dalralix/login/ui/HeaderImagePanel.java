/*
 * Paints the platform logo from the controller's resources provider at the top of the panel,
 * centred horizontally, and sizes the panel to fit the logo. Both the preferred size and painting
 * fetch the logo again on every call, so they follow whatever the provider returns at that moment.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.resources.IResourcesProvider;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Top of the login form: the platform logo from the host's resources provider, centred.
 */
public class HeaderImagePanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    private final LoginDialogController loginDialogController;

    public HeaderImagePanel(LoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;
    }

    private Image getLogo() {
        IResourcesProvider resourcesProvider = loginDialogController.getResourcesProvider();
        return resourcesProvider == null ? null : resourcesProvider.getPlatformLogo();
    }

    @Override
    public Dimension getPreferredSize() {
        Image logo = getLogo();
        if (logo == null) {
            // With no provider or no logo, the panel asks for 1 by 1, so it takes almost no room.
            return new Dimension(1, 1);
        }
        // Image.getWidth and getHeight return -1 while the size is not yet known, so Math.max
        // keeps each side at 1 or more.
        return new Dimension(Math.max(1, logo.getWidth(this)), Math.max(1, logo.getHeight(this)));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Image logo = getLogo();
        if (logo != null) {
            // A 300-wide panel with a 200-wide logo gives x = 50. A logo wider than the panel
            // gives a negative x, which is clamped to 0 so the left edge stays visible.
            int x = (getWidth() - logo.getWidth(this)) / 2;
            g.drawImage(logo, Math.max(0, x), 0, this);
        }
    }
}
