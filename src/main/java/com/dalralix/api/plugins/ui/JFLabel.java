package com.dalralix.api.plugins.ui;

import javax.swing.JLabel;

/**
 * A label.
 */
public interface JFLabel extends JFComponent<JLabel> {
}
