package com.dalralix.api.plugins.ui;

import javax.swing.JTable;

/**
 * A table.
 */
public interface JFTable extends JFComponent<JTable> {
}
