/*
 * Builds a Swing table model whose columns are the constants of an annotated enum and whose rows
 * are objects of the caller's type. The constructor reads each constant's ColumnDescriptor by
 * reflection and finds the enum's public static getter and setter methods. Cells are read by
 * invoking the getter with (column constant, row). Edits go through the setter, then a cell-update
 * event and the modification listener. Rows live in a private list that setData replaces.
 */
package com.dalralix.ui.components.table;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table model whose columns are the constants of an enum annotated with {@link ColumnDescriptor};
 * the enum's {@link ColumnDescriptor.ValueGetter} method reads a row's cells and its
 * {@link ColumnDescriptor.ValueSetter} method stores edits, after which the modification listener
 * is told.
 */
public class AnnotatedTableModel<ColumnBean extends Enum<ColumnBean>, Info> extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(AnnotatedTableModel.class);

    /**
     * columns and descriptors are parallel arrays indexed by model column, in the enum's
     * declaration order.
     */
    private final ColumnBean[] columns;
    private final ColumnDescriptor[] descriptors;
    /**
     * Null when the enum has no public static method with that marker; without a getter every cell
     * reads null, and without a setter no cell is editable.
     */
    private final Method valueGetter;
    private final Method valueSetter;
    private final transient TableModificationListener modificationListener;
    /**
     * A private copy: setData replaces it and getData only exposes a read-only view.
     */
    private List<Info> rows = new ArrayList<>();

    public AnnotatedTableModel(Class<ColumnBean> columnBeanClass, Class<Info> infoClass,
            TableModificationListener modificationListener) {
        this.columns = columnBeanClass.getEnumConstants();
        this.descriptors = new ColumnDescriptor[columns.length];
        for (int i = 0; i < columns.length; i++) {
            try {
                // Enum constants are public fields named after the constant, so a missing field is
                // treated as an impossible state rather than a caller error.
                descriptors[i] = columnBeanClass.getField(columns[i].name()).getAnnotation(ColumnDescriptor.class);
            } catch (NoSuchFieldException e) {
                throw new IllegalStateException(e);
            }
            // Every constant must carry the annotation, which guarantees descriptors holds no null
            // entries for the methods below.
            if (descriptors[i] == null) {
                throw new IllegalArgumentException(columns[i] + " has no @ColumnDescriptor");
            }
        }
        this.valueGetter = findMethod(columnBeanClass, ColumnDescriptor.ValueGetter.class);
        this.valueSetter = findMethod(columnBeanClass, ColumnDescriptor.ValueSetter.class);
        this.modificationListener = modificationListener;
    }

    private static Method findMethod(Class<?> type, Class<? extends java.lang.annotation.Annotation> annotation) {
        for (Method method : type.getMethods()) {
            // The static check matters because both methods are invoked with a null target.
            if (method.isAnnotationPresent(annotation) && Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    /**
     * Replaces the rows.
     */
    public void setData(List<Info> data) {
        // Copies the list so later changes to the caller's list never reach the table; a null list
        // gives an empty table.
        this.rows = data != null ? new ArrayList<>(data) : new ArrayList<>();
        fireTableDataChanged();
    }

    public List<Info> getData() {
        return Collections.unmodifiableList(rows);
    }

    public Info getRowData(int row) {
        return rows.get(row);
    }

    public ColumnDescriptor getColumnDescriptor(int column) {
        return descriptors[column];
    }

    public ColumnBean getColumnBean(int column) {
        return columns[column];
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    /**
     * @return the column's title key
     */
    @Override
    public String getColumnName(int column) {
        return descriptors[column].title();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return descriptors[column].contentClass();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // A cell is editable only when its annotation allows it and a setter exists.
        return descriptors[column].editable() && valueSetter != null;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (valueGetter == null) {
            return null;
        }
        try {
            // For example, column 2 and row 5 calls getter(columns[2], rows.get(5)). A failure
            // inside the getter is logged and shows as an empty cell. A row outside the list still
            // throws from rows.get.
            return valueGetter.invoke(null, columns[column], rows.get(row));
        } catch (IllegalAccessException | InvocationTargetException e) {
            LOGGER.error("Unable to read " + columns[column] + " of row " + row + ": " + e.getMessage(), e);
            return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Values for cells that are not editable are dropped without notice.
        if (!isCellEditable(row, column)) {
            return;
        }
        Info info = rows.get(row);
        try {
            valueSetter.invoke(null, columns[column], info, value);
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            LOGGER.error("Unable to store " + value + " in " + columns[column] + ": " + e.getMessage(), e);
            return;
        }
        // The event and the listener fire only after the setter succeeded.
        fireTableCellUpdated(row, column);
        if (modificationListener != null) {
            modificationListener.tableDataModified(info);
        }
    }
}
