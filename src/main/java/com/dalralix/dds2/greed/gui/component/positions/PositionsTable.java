package com.dalralix.dds2.greed.gui.component.positions;

import com.dalralix.dds2.greed.gui.component.table.CheckBoxHeaderActionListener;
import com.dalralix.dds2.greed.gui.component.table.ClientCheckBoxCellEditor;
import com.dalralix.dds2.greed.gui.component.table.ClientCheckBoxCellRenderer;
import com.dalralix.dds2.greed.gui.component.table.ClosePositionCellRenderer;
import com.dalralix.dds2.greed.gui.component.table.MoneyCellRenderer;
import com.dalralix.dds2.greed.gui.component.table.PriceRenderer;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.components.table.CommonTableBean;
import com.dalralix.ui.components.table.CommonTableRowSorter;
import com.dalralix.ui.components.table.renderers.CheckBoxTableHeaderCellRenderer;
import com.dalralix.ui.components.table.renderers.CommonTableCellRenderer;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * The positions table: a check column that follows the row selection, the position columns and a
 * close button per row. Its status bar shows how many positions are selected and the sum of their
 * (or, with none selected, of all) profit/loss.
 */
public class PositionsTable extends JLocalizableTable {

    private static final long serialVersionUID = 1L;

    private final CommonCheckBox selectAllCheckBox = new CommonCheckBox();

    private PositionsStatusBar positionsStatusBar;

    public PositionsTable(PositionsTableModel model) {
        super(model);
        // Lookups of hidden or missing columns give -1/null instead of throwing.
        setAutoCreateColumnsFromModel(false);
        setColumnModel(new PositionsTableColumnModel());
        for (int i = 0; i < model.getColumnCount(); i++) {
            TableColumn column = createTableColumn(i);
            column.setIdentifier(PositionsTableModel.COLUMN_IDS[i]);
            addColumn(column);
        }
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setShowGrid(true);
        // Profit, loss and costs are coloured by sign; prices and amounts are plain.
        setDefaultRenderer(CommonTableBean.class, new MoneyCellRenderer());
        PriceRenderer priceRenderer = new PriceRenderer();
        for (int column : new int[] {PositionsTableModel.COLUMN_PRICE_OPEN, PositionsTableModel.COLUMN_PRICE_CURRENT,
                PositionsTableModel.COLUMN_STOP_LOSS, PositionsTableModel.COLUMN_TAKE_PROFIT}) {
            getColumnModel().getColumn(column).setCellRenderer(priceRenderer);
        }
        getColumnModel().getColumn(PositionsTableModel.COLUMN_AMOUNT).setCellRenderer(new CommonTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void setValue(Object value) {
                setHorizontalAlignment(RIGHT);
                super.setValue(value instanceof CommonTableBean ? ((CommonTableBean) value).getStringValue() : value);
            }
        });

        TableColumn check = getColumnModel().getColumn(PositionsTableModel.COLUMN_CHECK);
        selectAllCheckBox.addActionListener(new CheckBoxHeaderActionListener(this));
        check.setHeaderRenderer(new CheckBoxTableHeaderCellRenderer(this, selectAllCheckBox, PositionsTableModel.COLUMN_IDS[0], false, true, true, true));
        check.setCellRenderer(new ClientCheckBoxCellRenderer());
        check.setCellEditor(new ClientCheckBoxCellEditor());
        check.setPreferredWidth(40);
        check.setMinWidth(40);
        check.setMaxWidth(40);

        TableColumn close = getColumnModel().getColumn(PositionsTableModel.COLUMN_CLOSE);
        close.setCellRenderer(new ClosePositionCellRenderer(false));
        close.setHeaderValue(" ");
        close.setPreferredWidth(24);
        close.setMinWidth(24);
        close.setMaxWidth(24);
        translate();

        TableRowSorter<PositionsTableModel> sorter = new CommonTableRowSorter<>(model);
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumnClass(i) == CommonTableBean.class) {
                sorter.setComparator(i, (CommonTableBean a, CommonTableBean b) -> compare(a.getComparableValue(), b.getComparableValue()));
            }
        }
        sorter.setSortable(PositionsTableModel.COLUMN_CHECK, false);
        sorter.setSortable(PositionsTableModel.COLUMN_CLOSE, false);
        setRowSorter(sorter);

        getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                updateStatusBar();
            }
        });
        // After the table and its sorter have taken the change: they hear it after this listener.
        model.addTableModelListener(e -> SwingUtilities.invokeLater(this::updateStatusBar));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Comparable a, Comparable b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }

    @Override
    public PositionsTableModel getModel() {
        return (PositionsTableModel) super.getModel();
    }

    /** Rows are told apart by the position id; the first column holds the position itself. */
    @Override
    protected int getCacheSelectionIdentifyingColumnId() {
        return PositionsTableModel.COLUMN_ID;
    }

    @Override
    public void translate() {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            String key = PositionsTableModel.COLUMN_KEYS[column.getModelIndex()];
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
        if (convertColumnIndexToModel(column) != PositionsTableModel.COLUMN_CHECK) {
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

    public void setPositionsStatusBar(PositionsStatusBar positionsStatusBar) {
        this.positionsStatusBar = positionsStatusBar;
        updateStatusBar();
    }

    public PositionsStatusBar getPositionsStatusBar() {
        return positionsStatusBar;
    }

    /** The model row of the selected row, -1 without one (the first when several are selected). */
    public int getSelectedRowConvertedToModel() {
        int row = getSelectedRow();
        return row < 0 ? -1 : convertRowIndexToModel(row);
    }

    /** The beans of the selected rows in view order. */
    public List<PositionTableBean> getSelectedBeans() {
        List<PositionTableBean> result = new ArrayList<>();
        for (int row : getSelectedRows()) {
            result.add(getModel().getBean(convertRowIndexToModel(row)));
        }
        return result;
    }

    public List<Position> getSelectedPositions() {
        List<Position> result = new ArrayList<>();
        for (PositionTableBean bean : getSelectedBeans()) {
            result.add(bean.getPosition());
        }
        return result;
    }

    /** The position of the selected row, null without a selection. */
    public Position getSelectedPosition() {
        int row = getSelectedRowConvertedToModel();
        return row < 0 ? null : getModel().getPosition(row);
    }

    private void updateStatusBar() {
        if (positionsStatusBar == null) {
            return;
        }
        List<PositionTableBean> beans = getSelectedBeans();
        positionsStatusBar.getPositionsSelectedLabel().setText(String.valueOf(beans.size()));
        if (beans.isEmpty()) {
            beans = getModel().getAllBeans();
        }
        BigDecimal total = BigDecimal.ZERO;
        for (PositionTableBean bean : beans) {
            Object value = bean.getPlValue() == null ? null : bean.getPlValue().getComparableValue();
            if (value instanceof BigDecimal) {
                total = total.add((BigDecimal) value);
            }
        }
        positionsStatusBar.updateProfitLoss("", total);
    }
}
