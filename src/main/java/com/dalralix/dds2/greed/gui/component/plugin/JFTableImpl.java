/*
 * Gives plugins a CommonTable, either bare or built on a caller's table model.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFTable;
import com.dalralix.ui.components.table.CommonTable;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class JFTableImpl extends AbstractJFComponent<JTable, CommonTable> implements JFTable {

    /**
     * With no model, the table comes from createComponent.
     */
    JFTableImpl() {
    }

    /**
     * The model is cast to AbstractTableModel, so a TableModel that does not extend it throws
     * ClassCastException here.
     */
    JFTableImpl(TableModel tableModel) {
        super(new CommonTable((AbstractTableModel) tableModel));
    }

    @Override
    protected CommonTable createComponent() {
        return new CommonTable();
    }
}
