package com.dalralix.dds2.greed.gui.component.hdm;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A check box cell that is enabled only while the row's check box in another model column (the
 * row's "selected" column) is ticked, e.g. the bid/ask boxes of an instrument that is not chosen.
 */
public class CheckBoxEnableDisableCellRenderer extends JCheckBox implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final int enablingModelColumn;

    public CheckBoxEnableDisableCellRenderer(int enablingModelColumn) {
        this.enablingModelColumn = enablingModelColumn;
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(false);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setSelected(Boolean.TRUE.equals(value));
        Object enabling = table.getModel().getValueAt(table.convertRowIndexToModel(row), enablingModelColumn);
        setEnabled(Boolean.TRUE.equals(enabling));
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return this;
    }
}
