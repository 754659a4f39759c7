/*
 * Draws combo box items by reconfiguring this single label on every call and returning it, so all
 * rows share one component. Colours come from the theme keys; when a key is missing, the list's
 * own selection or normal colours are used instead. Font and enabled state follow the list.
 */
package com.dalralix.ui.components.combobox;

import com.dalralix.ui.components.label.CommonLabel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Draws combo box items as themed labels: list colours of the theme, the selected item
 * highlighted.
 */
public class CommonComboboxCellRenderer<E> extends CommonLabel implements ListCellRenderer<E> {

    private static final long serialVersionUID = 1L;

    public CommonComboboxCellRenderer() {
        // Pads the text 4 pixels left and right and 1 pixel top and bottom.
        setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends E> list, E value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Labels are transparent by default, and the background colour is only painted once the
        // label is opaque.
        setOpaque(true);
        // A null value shows as an empty row rather than the text "null".
        setText(value == null ? "" : value.toString());
        Color background = UIManager.getColor(isSelected ? "CommonComboBox.listSelectionBackground" : "CommonComboBox.background");
        Color foreground = UIManager.getColor(isSelected ? "CommonComboBox.listSelectionForeground" : "CommonComboBox.listForeground");
        setBackground(background != null ? background : (isSelected ? list.getSelectionBackground() : list.getBackground()));
        setForeground(foreground != null ? foreground : (isSelected ? list.getSelectionForeground() : list.getForeground()));
        setFont(list.getFont());
        setEnabled(list.isEnabled());
        return this;
    }
}
