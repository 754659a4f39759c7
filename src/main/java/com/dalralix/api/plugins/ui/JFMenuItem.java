package com.dalralix.api.plugins.ui;

import javax.swing.JMenuItem;

/**
 * A menu item.
 */
public interface JFMenuItem extends JFComponent<JMenuItem> {
}
