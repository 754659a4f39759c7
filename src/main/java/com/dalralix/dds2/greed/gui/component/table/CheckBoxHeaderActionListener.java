/*
 * Handles clicks on a check box in a table header by setting every visible row's check column and
 * row selection to the box's new state. It finds the check column by unwrapping a TableSorter, if
 * present, to reach the underlying model. It then matches that model against the summary,
 * positions, orders and alerter models; any other model changes no rows. The row updates run
 * between setValueIsAdjusting(true) and setValueIsAdjusting(false) on the selection model, so
 * selection listeners can treat the batch as one change, and the table and header are repainted at
 * the end.
 */
package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.dds2.greed.gui.component.alerter.AlerterTableModel;
import com.dalralix.dds2.greed.gui.component.orders.OrderCommonTableModel;
import com.dalralix.dds2.greed.gui.component.positions.PositionsTableModel;
import com.dalralix.dds2.greed.gui.component.summary.SummaryTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class CheckBoxHeaderActionListener implements ActionListener {

    private JTable table;

    public CheckBoxHeaderActionListener(JTable table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (!(source instanceof AbstractButton)) return;
        JCheckBox checkBox = (JCheckBox)e.getSource();
        boolean checked = checkBox.isSelected();
        // With no rows, only the header is repainted, so the header check box shows its new state.
        if (table.getRowCount() == 0) {
            table.getTableHeader().repaint();
        	return;
        }

        TableModel sorterOrModel = table.getModel();
        TableModel tableModel = sorterOrModel;
        if (sorterOrModel instanceof TableSorter) {
            tableModel = ((TableSorter)sorterOrModel).getTableModel();
        }
        table.getSelectionModel().setValueIsAdjusting(true);
        if (tableModel instanceof SummaryTableModel) {
            for (int i = 0; i < table.getModel().getRowCount(); i++) {
                setColumnCheckValue(checked, i, SummaryTableModel.COL_CHECK);
            }
        } else if (tableModel instanceof PositionsTableModel) {
            for (int i = 0; i < table.getModel().getRowCount(); i++) {
                setColumnCheckValue(checked, i, PositionsTableModel.COLUMN_CHECK);
            }
        } else if (tableModel instanceof OrderCommonTableModel) {
            for (int i = 0; i < table.getModel().getRowCount(); i++) {
                setColumnCheckValue(checked, i, OrderCommonTableModel.COLUMN_CHECK);
            }
        } else if (tableModel instanceof AlerterTableModel) {
            for (int i = 0; i < table.getModel().getRowCount(); i++) {
                setColumnCheckValue(checked, i, AlerterTableModel.COLUMN_CHECK);
            }
        }
        
        table.getSelectionModel().setValueIsAdjusting(false);
        table.repaint();
        table.getTableHeader().repaint();
    }

    private void setColumnCheckValue(boolean checked, int i, int columnCheckId) {
        // Row i and the column id are converted from model to view indexes. A result of -1 means
        // the row is filtered out or the column is not shown, and that row is then left unchanged.
        int modelRowIndex = table.convertRowIndexToView(i);
        int columnIndex = table.convertColumnIndexToView(columnCheckId);
        if (modelRowIndex == -1 || columnIndex == -1) {
            return;
        }
        // The row selection is made to match the check value before the value is written.
        if (checked) {
            table.addRowSelectionInterval(modelRowIndex, modelRowIndex);
        } else {
            table.removeRowSelectionInterval(modelRowIndex, modelRowIndex);
        }
        table.setValueAt(checked, modelRowIndex, columnIndex);
    }
}
