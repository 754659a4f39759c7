package com.dalralix.ui.components.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SortOrder;
import javax.swing.table.TableModel;

/**
 * Row sorter of the platform's tables: a header click cycles a column ascending, descending and
 * unsorted; strings compare without case. Subclasses decide which model changes may be applied
 * to the sorted view piecewise ({@link #shouldOptimizeChange(int, int)}); others re-sort all.
 */
public class CommonTableRowSorter<M extends TableModel> extends BaseTableRowSorter<M> {

    public CommonTableRowSorter(M model) {
        super(model);
        setStringComparators();
    }

    private void setStringComparators() {
        if (getModel() == null) {
            return;
        }
        for (int i = 0; i < getModel().getColumnCount(); i++) {
            if (getModel().getColumnClass(i) == String.class) {
                setComparator(i, String.CASE_INSENSITIVE_ORDER);
            }
        }
    }

    @Override
    public void toggleSortOrder(int column) {
        List<? extends SortKey> keys = getSortKeys();
        if (!keys.isEmpty() && keys.get(0).getColumn() == column && keys.get(0).getSortOrder() == SortOrder.DESCENDING
                && isSortable(column)) {
            List<SortKey> rest = new ArrayList<>(keys.subList(1, keys.size()));
            setSortKeys(rest);
            return;
        }
        super.toggleSortOrder(column);
    }

    /**
     * @return whether a change of the model rows from firstRow to lastRow may be applied to the
     *         sorted view without sorting everything again
     */
    @Override
    protected boolean shouldOptimizeChange(int firstRow, int lastRow) {
        return lastRow - firstRow < 10;
    }

    @Override
    public void modelStructureChanged() {
        super.modelStructureChanged();
        setStringComparators();
    }
}
