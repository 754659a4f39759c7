package com.dalralix.ui.components.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Collections;

import javax.swing.RowFilter;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The sorter orders rows by name without case, filters them, maps view and model rows both ways
 * and merges a row inserted while sorted into its place.
 */
public class CommonTableRowSorterTest {

    private static DefaultTableModel model(Object[][] rows) {
        return new DefaultTableModel(rows, new Object[] {"name", "amount"}) {
            private static final long serialVersionUID = 1L;

            @Override
            public Class<?> getColumnClass(int column) {
                return column == 0 ? String.class : Integer.class;
            }
        };
    }

    private static int[] viewToModel(CommonTableRowSorter<?> sorter) {
        int[] rows = new int[sorter.getViewRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = sorter.convertRowIndexToModel(i);
        }
        return rows;
    }

    @Test
    public void sortsFiltersAndMapsRows() {
        DefaultTableModel model = model(new Object[][] {{"b", 2}, {"A", 3}, {"c", 1}, {"B", 4}});
        CommonTableRowSorter<DefaultTableModel> sorter = new CommonTableRowSorter<>(model);
        assertArrayEquals(new int[] {0, 1, 2, 3}, viewToModel(sorter));

        sorter.setSortKeys(Collections.singletonList(new SortKey(0, SortOrder.ASCENDING)));
        // "b" and "B" tie without case and keep model order
        assertArrayEquals(new int[] {1, 0, 3, 2}, viewToModel(sorter));
        assertEquals(3, sorter.convertRowIndexToView(2));
        assertEquals(0, sorter.convertRowIndexToView(1));

        // inserted while sorted: merged into its place
        model.insertRow(1, new Object[] {"a", 7});
        sorter.rowsInserted(1, 1);
        assertArrayEquals(new int[] {1, 2, 0, 4, 3}, viewToModel(sorter));
        assertEquals(4, sorter.convertRowIndexToView(3));

        sorter.setRowFilter(RowFilter.regexFilter("(?i)^b", 0));
        assertArrayEquals(new int[] {0, 4}, viewToModel(sorter));
        assertEquals(-1, sorter.convertRowIndexToView(1));

        // header clicks on the amount: ascending, descending, then back to the name order
        sorter.setRowFilter(null);
        sorter.toggleSortOrder(1);
        assertArrayEquals(new int[] {3, 0, 2, 4, 1}, viewToModel(sorter));
        sorter.toggleSortOrder(1);
        assertArrayEquals(new int[] {1, 4, 2, 0, 3}, viewToModel(sorter));
        sorter.toggleSortOrder(1);
        assertArrayEquals(new int[] {1, 2, 0, 4, 3}, viewToModel(sorter));
    }
}
