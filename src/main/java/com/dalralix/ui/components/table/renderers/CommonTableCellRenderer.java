/*
 * Lets DefaultTableCellRenderer fill in text and colours, then replaces font and text colour with
 * the theme's on each call.
 */
package com.dalralix.ui.components.table.renderers;

import com.dalralix.service.UICoreServiceProvider;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer in the theme's table font and text colours; the table paints the row background.
 */
public class CommonTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The font is fetched for every cell, so a zoom change shows at the next repaint.
        c.setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonTable.font"));
        Color foreground = UIManager.getColor(isSelected ? "CommonTable.selectionForeground" : "CommonTable.foreground");
        // A missing theme key keeps the colour super chose, the table's selection or normal
        // foreground.
        if (foreground != null) {
            c.setForeground(foreground);
        }
        return c;
    }
}
