package com.dalralix.api.plugins.ui;

import javax.swing.JCheckBox;

/**
 * A check box.
 */
public interface JFCheckBox extends JFComponent<JCheckBox> {
}
