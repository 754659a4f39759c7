package com.dalralix.api.plugins.ui;

import javax.swing.JRadioButton;

/**
 * A radio button.
 */
public interface JFRadioButton extends JFComponent<JRadioButton> {
}
