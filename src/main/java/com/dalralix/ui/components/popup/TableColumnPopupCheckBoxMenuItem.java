package com.dalralix.ui.components.popup;

/**
 * Check item of a table header popup that shows or hides the column of the given model index.
 */
public class TableColumnPopupCheckBoxMenuItem extends CommonCheckBoxMenuItem {

    private static final long serialVersionUID = 1L;

    private final int columnID;

    public TableColumnPopupCheckBoxMenuItem(String textKey, int columnID) {
        super(textKey);
        this.columnID = columnID;
    }

    public int getColumnID() {
        return columnID;
    }
}
