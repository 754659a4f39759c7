package com.dalralix.ui.components.table;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model that takes an interval with a negative end (e.g. a click below the last row) as
 * "nothing selected" instead of failing.
 */
public class CommonListSelectionModel extends DefaultListSelectionModel {

    private static final long serialVersionUID = 1L;

    @Override
    public void setSelectionInterval(int index0, int index1) {
        if (index0 < 0 || index1 < 0) {
            clearSelection();
            return;
        }
        super.setSelectionInterval(index0, index1);
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        if (index0 < 0 || index1 < 0) {
            return;
        }
        super.addSelectionInterval(index0, index1);
    }
}
