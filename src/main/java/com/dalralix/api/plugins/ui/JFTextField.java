package com.dalralix.api.plugins.ui;

import javax.swing.JTextField;

/**
 * A text field.
 */
public interface JFTextField extends JFComponent<JTextField> {
}
