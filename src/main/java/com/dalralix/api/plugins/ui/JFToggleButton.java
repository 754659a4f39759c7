package com.dalralix.api.plugins.ui;

import javax.swing.JToggleButton;

/**
 * A toggle button.
 */
public interface JFToggleButton extends JFComponent<JToggleButton> {
}
