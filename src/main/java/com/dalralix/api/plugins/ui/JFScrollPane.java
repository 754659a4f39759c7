package com.dalralix.api.plugins.ui;

import javax.swing.JScrollPane;

/**
 * A scroll pane.
 */
public interface JFScrollPane extends JFComponent<JScrollPane> {
}
