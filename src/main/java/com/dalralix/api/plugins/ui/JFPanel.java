package com.dalralix.api.plugins.ui;

import javax.swing.JPanel;

/**
 * A panel.
 */
public interface JFPanel extends JFComponent<JPanel> {
}
