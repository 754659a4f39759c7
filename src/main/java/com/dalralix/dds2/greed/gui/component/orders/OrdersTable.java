package com.dalralix.dds2.greed.gui.component.orders;

import com.dalralix.dds2.greed.gui.component.table.CheckBoxHeaderActionListener;
import com.dalralix.dds2.greed.gui.component.table.ClientCheckBoxCellEditor;
import com.dalralix.dds2.greed.gui.component.table.ClientCheckBoxCellRenderer;
import com.dalralix.dds2.greed.gui.component.table.IconButtonCellRenderer;
import com.dalralix.dds2.greed.gui.component.table.MoneyCellRenderer;
import com.dalralix.dds2.greed.gui.component.table.PriceRenderer;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.components.table.CommonTableBean;
import com.dalralix.ui.components.table.CommonTableRowSorter;
import com.dalralix.ui.components.table.renderers.CheckBoxTableHeaderCellRenderer;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * The orders table: a check column that follows the row selection, the order columns and a cancel
 * button per row.
 */
public class OrdersTable extends JLocalizableTable {

    private static final long serialVersionUID = 1L;

    private final CommonCheckBox selectAllCheckBox = new CommonCheckBox();

    public OrdersTable(OrderCommonTableModel model) {
        super(model);
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setShowGrid(true);
        setDefaultRenderer(CommonTableBean.class, new MoneyCellRenderer());
        getColumnModel().getColumn(OrderCommonTableModel.COLUMN_PRICE).setCellRenderer(new PriceRenderer());
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            getColumnModel().getColumn(i).setIdentifier(OrderCommonTableModel.COLUMN_IDS[i]);
        }

        TableColumn check = getColumnModel().getColumn(OrderCommonTableModel.COLUMN_CHECK);
        selectAllCheckBox.addActionListener(new CheckBoxHeaderActionListener(this));
        check.setHeaderRenderer(new CheckBoxTableHeaderCellRenderer(this, selectAllCheckBox, OrderCommonTableModel.COLUMN_IDS[0], false, true, true, true));
        check.setCellRenderer(new ClientCheckBoxCellRenderer());
        check.setCellEditor(new ClientCheckBoxCellEditor());
        check.setPreferredWidth(40);
        check.setMinWidth(40);
        check.setMaxWidth(40);

        TableColumn cancel = getColumnModel().getColumn(OrderCommonTableModel.COLUMN_CANCEL);
        cancel.setCellRenderer(new IconButtonCellRenderer("button_cancel.png", "item.cancel.order"));
        cancel.setHeaderValue(" ");
        cancel.setPreferredWidth(24);
        cancel.setMinWidth(24);
        cancel.setMaxWidth(24);
        translate();

        TableRowSorter<OrderCommonTableModel> sorter = new CommonTableRowSorter<>(model);
        sorter.setSortable(OrderCommonTableModel.COLUMN_CHECK, false);
        sorter.setSortable(OrderCommonTableModel.COLUMN_CANCEL, false);
        setRowSorter(sorter);
    }

    @Override
    public OrderCommonTableModel getModel() {
        return (OrderCommonTableModel) super.getModel();
    }

    /** Rows are told apart by the order id; the first column holds the order itself. */
    @Override
    protected int getCacheSelectionIdentifyingColumnId() {
        return OrderCommonTableModel.COLUMN_ID;
    }

    @Override
    public void translate() {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            String key = OrderCommonTableModel.COLUMN_KEYS[column.getModelIndex()];
            if (!key.isEmpty()) {
                column.setHeaderValue(LocalizationManager.getText(key));
            }
        }
    }

    /**
     * Ticking or unticking the check column adds or removes that view row from the selection, which
     * the check box shows. The model is not told: its update event would leave the sorter's cached
     * selection behind, put back on the next row removal.
     */
    @Override
    public void setValueAt(Object aValue, int row, int column) {
        if (convertColumnIndexToModel(column) != OrderCommonTableModel.COLUMN_CHECK) {
            super.setValueAt(aValue, row, column);
        } else if ((Boolean) aValue) {
            addRowSelectionInterval(row, row);
        } else {
            removeRowSelectionInterval(row, row);
        }
    }

    public CommonCheckBox getSelectAllCheckBox() {
        return selectAllCheckBox;
    }

    /**
     * The beans of the selected rows in view order. Read on the event thread, also for a worker:
     * there a server's update clears the selection and puts it back in one go.
     */
    public List<OrdersTableBean> getSelectedBeans() {
        if (!SwingUtilities.isEventDispatchThread()) {
            FutureTask<List<OrdersTableBean>> read = new FutureTask<>(this::getSelectedBeans);
            SwingUtilities.invokeLater(read);
            try {
                return read.get();
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException(e);
            }
        }
        List<OrdersTableBean> result = new ArrayList<>();
        for (int row : getSelectedRows()) {
            result.add(getModel().getBean(convertRowIndexToModel(row)));
        }
        return result;
    }

    public List<OrderMessageExt> getSelectedOrders() {
        List<OrderMessageExt> result = new ArrayList<>();
        for (OrdersTableBean bean : getSelectedBeans()) {
            result.add(bean.getOrder());
        }
        return result;
    }

    /** The order of the selected row (the first of several); null without a selection. */
    public OrderMessageExt getSelectedOrder() {
        int row = getSelectedRow();
        return row < 0 ? null : getModel().getOrder(convertRowIndexToModel(row));
    }

    /**
     * Selects the orders of the given positions (order groups), e.g. those selected in the
     * positions widget; nothing is selected for an empty list. The first one is scrolled into view.
     */
    public void highlightOrderGroups(List<String> positionIds) {
        clearSelection();
        if (positionIds == null || positionIds.isEmpty()) {
            return;
        }
        int firstRow = -1;
        for (int row = 0; row < getRowCount(); row++) {
            OrdersTableBean bean = getModel().getBean(convertRowIndexToModel(row));
            if (bean != null && positionIds.contains(bean.getPositionId())) {
                addRowSelectionInterval(row, row);
                if (firstRow < 0) {
                    firstRow = row;
                }
            }
        }
        if (firstRow >= 0) {
            scrollRectToVisible(getCellRect(firstRow, 0, true));
        }
    }

    /** Stops re-translating this table once its widget is closed. */
    public void dispose() {
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
        LocalizationManager.removeLocalizable(this);
    }
}
