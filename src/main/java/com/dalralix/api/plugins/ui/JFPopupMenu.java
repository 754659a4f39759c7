package com.dalralix.api.plugins.ui;

import javax.swing.JPopupMenu;

/**
 * A popup menu.
 */
public interface JFPopupMenu extends JFComponent<JPopupMenu> {
}
