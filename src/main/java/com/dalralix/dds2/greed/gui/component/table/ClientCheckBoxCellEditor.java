package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.ui.components.table.editors.CheckBoxTableCellEditor;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Editor of the check column of the trading tables. As {@link ClientCheckBoxCellRenderer} shows
 * the row's selection as the check state, editing starts from that state, so a click toggles it;
 * an order that can no longer be changed (e.g. being executed) cannot be checked.
 */
public class ClientCheckBoxCellEditor extends CheckBoxTableCellEditor {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component component = super.getTableCellEditorComponent(table, table.isRowSelected(row), isSelected, row, column);
        component.setEnabled(!(value instanceof OrderMessageExt) || !ProtocolUtils.isDisabled((OrderMessageExt) value));
        return component;
    }
}
