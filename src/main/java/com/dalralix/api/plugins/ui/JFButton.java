package com.dalralix.api.plugins.ui;

import javax.swing.JButton;

/**
 * A button.
 */
public interface JFButton extends JFComponent<JButton> {

    /** Colour scheme of a button. */
    enum ButtonType {
        DEFAULT, GREEN, RED
    }
}
