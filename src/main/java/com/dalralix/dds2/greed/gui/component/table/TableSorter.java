/*
 * Presents another table model's rows in sorted order without moving them: viewToModel maps each
 * shown row to a row of the wrapped model, and every read, edit check and write goes through that
 * map. sort() rebuilds the map on construction, on setSortingColumn and on each change event from
 * the wrapped model. It runs before the matching event is fired, so listeners read the new order.
 */
package com.dalralix.dds2.greed.gui.component.table;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model showing the rows of another model sorted by one column (values compared as
 * Comparable, nulls first); rows are re-sorted whenever the wrapped model changes.
 */
public class TableSorter extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final TableModel tableModel;

    private int sortingColumn = -1;

    private boolean ascending = true;

    /**
     * Index i holds the wrapped row shown at row i, and its length is the row count reported.
     */
    private Integer[] viewToModel = new Integer[0];

    public TableSorter(TableModel tableModel) {
        this.tableModel = tableModel;
        // Any change may move rows anywhere, so the event covers row 0 through Integer.MAX_VALUE,
        // with the source event's column.
        tableModel.addTableModelListener(e -> {
            sort();
            fireTableChanged(new TableModelEvent(this, 0, Integer.MAX_VALUE, e.getColumn()));
        });
        sort();
    }

    /** The wrapped model. */
    public TableModel getTableModel() {
        return tableModel;
    }

    /** Sorts by the column (-1 for the wrapped model's order). */
    public void setSortingColumn(int column, boolean ascending) {
        this.sortingColumn = column;
        this.ascending = ascending;
        sort();
        fireTableDataChanged();
    }

    /** Row of the wrapped model shown at the row. */
    public int modelIndex(int viewRow) {
        // A row outside 0 to getRowCount()-1 throws ArrayIndexOutOfBoundsException.
        return viewToModel[viewRow];
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void sort() {
        Integer[] rows = new Integer[tableModel.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i;
        }
        if (sortingColumn >= 0) {
            Comparator<Integer> comparator = (a, b) -> {
                Object x = tableModel.getValueAt(a, sortingColumn);
                Object y = tableModel.getValueAt(b, sortingColumn);
                // Nulls sort first when ascending: a null against 5 returns -1. Reversed, they go
                // last.
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                // Values that are not Comparable compare by their toString text. Arrays.sort is
                // stable, so equal values keep model order in either direction.
                return x instanceof Comparable ? ((Comparable) x).compareTo(y) : x.toString().compareTo(y.toString());
            };
            Arrays.sort(rows, ascending ? comparator : comparator.reversed());
        }
        viewToModel = rows;
    }

    @Override
    public int getRowCount() {
        return viewToModel.length;
    }

    @Override
    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(viewToModel[row], column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return tableModel.isCellEditable(viewToModel[row], column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        tableModel.setValueAt(value, viewToModel[row], column);
    }
}
