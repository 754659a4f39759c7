/*
 * Displays a captcha image centred in a label and registers itself with the controller on
 * construction, so the controller can later pass new images to setImage.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Shows the captcha image of the PIN view.
 */
public class CaptchaImagePanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel imageLabel = new JLabel();

    public CaptchaImagePanel(LoginDialogController loginDialogController) {
        setLayout(new BorderLayout());
        imageLabel.setHorizontalAlignment(JLabel.CENTER);
        add(imageLabel, BorderLayout.CENTER);
        loginDialogController.setCaptchaImagePanel(this);
    }

    public void setImage(ImageIcon image) {
        imageLabel.setIcon(image);
        // A new image may have another size, so the layout is redone before the repaint.
        revalidate();
        repaint();
    }
}
