/*
 * Header renderer that on each call sets the column name, picks a sort icon from the table's row
 * sorter, takes its font from the header and builds its border from the theme's grid colour. Only
 * the primary sort key gets an icon.
 */
package com.dalralix.ui.components.table.renderers;

import com.dalralix.ui.components.label.CommonLabel;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer showing the column name and, for the column the table is sorted by, the sort
 * direction. The flags say on which sides (top, left, bottom, right) a grid line is drawn.
 */
public class TableHeaderSortCellRenderer extends CommonLabel implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final boolean top;
    private final boolean left;
    private final boolean bottom;
    private final boolean right;

    public TableHeaderSortCellRenderer(boolean top, boolean left, boolean bottom, boolean right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        setHorizontalAlignment(SwingConstants.CENTER);
        // Text comes before the icon, so the arrow follows the column name.
        setHorizontalTextPosition(SwingConstants.LEADING);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        setText(value == null ? "" : value.toString());
        setIcon(sortIcon(table, column));
        if (table != null && table.getTableHeader() != null) {
            setFont(table.getTableHeader().getFont());
        }
        Color grid = UIManager.getColor("CommonTable.gridColor");
        // The border is built on every call so a grid colour changed by the theme applies at once.
        setBorder(BorderFactory.createMatteBorder(top ? 1 : 0, left ? 1 : 0, bottom ? 1 : 0, right ? 1 : 0,
            grid != null ? grid : Color.GRAY));
        return this;
    }

    /**
     * Returns null, so no icon, when there is no table or sorter, no sort key, or the primary key
     * is another column or unsorted.
     */
    private static Icon sortIcon(JTable table, int column) {
        RowSorter<?> sorter = table != null ? table.getRowSorter() : null;
        if (sorter == null) {
            return null;
        }
        List<? extends RowSorter.SortKey> keys = sorter.getSortKeys();
        // column is a view index but sort keys hold model indexes: if columns were dragged so view
        // column 0 shows model column 2, a sort on column 2 marks view column 0.
        if (keys.isEmpty() || keys.get(0).getColumn() != table.convertColumnIndexToModel(column)) {
            return null;
        }
        SortOrder order = keys.get(0).getSortOrder();
        if (order == SortOrder.ASCENDING) {
            return UIManager.getIcon("Table.ascendingSortIcon");
        }
        return order == SortOrder.DESCENDING ? UIManager.getIcon("Table.descendingSortIcon") : null;
    }
}
