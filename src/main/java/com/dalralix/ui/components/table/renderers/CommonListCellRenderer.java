/*
 * List cell renderer that reuses one themed label for every item, filling it from the item's
 * toString and from the list's font and normal or selection colours on each call.
 */
package com.dalralix.ui.components.table.renderers;

import com.dalralix.ui.components.label.CommonLabel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws list items as themed labels in the list's colours, the selected ones highlighted.
 */
public class CommonListCellRenderer<E> extends CommonLabel implements ListCellRenderer<E> {

    private static final long serialVersionUID = 1L;

    public CommonListCellRenderer() {
        setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends E> list, E value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Made opaque on each call so the background set below is actually painted; a null item
        // shows as empty text.
        setOpaque(true);
        setText(value == null ? "" : value.toString());
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setFont(list.getFont());
        return this;
    }
}
