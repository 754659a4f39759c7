package com.dalralix.dds2.greed.gui.component.positions;

import java.util.Enumeration;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Column model whose lookups return -1 or null for missing columns instead of throwing.
 */
public class PositionsTableColumnModel extends DefaultTableColumnModel {

    /**
     * Returns the index, in the array returned by the <code>getColumns</code>
     * method, of the column which has an identifier equal to
     * <code>identifier</code>. The method uses the <code>equals</code>
     * method of <code>identifier</code> to compare <code>identifier</code> with
     * the column identifiers.
     * This method may return -1, if the column is hidden.
     *
     * @param identifier  the search criterion
     * @return the index of the column which contains the identifier. -1, if the identifier is not found or hidden.
     * @throws IllegalArgumentException if <code>identifier</code> is <code>null</code>.
     * @see TableColumn#getIdentifier()
     */
    @Override
    public int getColumnIndex(Object identifier)
    {
        if (identifier == null) {
            throw new IllegalArgumentException("Identifier is null");
        }
        Enumeration enumeration = getColumns();
        TableColumn aColumn;
        int index = 0;
        // Linear scan in current view order over the columns in this model. An identifier not
        // found here gives -1 rather than the IllegalArgumentException of the base class.
        while (enumeration.hasMoreElements()) {
            aColumn = (TableColumn)enumeration.nextElement();
            if (identifier.equals(aColumn.getIdentifier())) {
                return index;
            }
            index++;
        }
        return -1;
    }


    /**
     * Returns the <code>TableColumn</code> object for the column at
     * <code>columnIndex</code>.
     *
     * @param   columnIndex the index of the column desired
     * @return  the <code>TableColumn</code> object for the column at
     *          <code>columnIndex</code>
     */
    @Override
    public TableColumn getColumn(int columnIndex) {
        // just skip the exception
    	if (columnIndex == -1) {
    		// This lets getColumn(getColumnIndex(id)) give null for an absent column. Other
    		// out-of-range indexes still throw from the base class.
    		return null;
    	}
        return super.getColumn(columnIndex);
    }}
