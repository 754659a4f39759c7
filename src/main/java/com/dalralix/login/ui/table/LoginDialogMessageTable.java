/*
 * Shows the messages of a LoginDialogMessagesTableModel without grid lines. The renderer paints a
 * row red when its bean is an error and in the table's normal foreground otherwise.
 */
package com.dalralix.login.ui.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The table of dialog messages; errors are shown in red.
 */
public class LoginDialogMessageTable extends JTable {

    private static final long serialVersionUID = 1L;

    public LoginDialogMessageTable(final LoginDialogMessagesTableModel model) {
        super(model);
        setShowGrid(false);
        setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The colour is set on every call because one renderer component paints every
                // cell. Without the else colour, red would carry over to the rows painted after an
                // error.
                c.setForeground(model.getMessage(row).isError() ? new Color(240, 60, 69) : table.getForeground());
                return c;
            }
        });
    }
}
