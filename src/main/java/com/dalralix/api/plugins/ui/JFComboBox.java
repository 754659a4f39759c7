package com.dalralix.api.plugins.ui;

import javax.swing.JComboBox;

/**
 * A combo box.
 *
 * @param <T> the item type
 */
public interface JFComboBox<T> extends JFComponent<JComboBox<T>> {
}
