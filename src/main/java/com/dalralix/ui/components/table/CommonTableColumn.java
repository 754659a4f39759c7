package com.dalralix.ui.components.table;

import javax.swing.table.TableColumn;

/**
 * Table column that can be hidden (shrunk to width 0) and restored to its former widths.
 */
public class CommonTableColumn extends TableColumn {

    private static final long serialVersionUID = 1L;

    private int savedMinWidth = -1;
    private int savedMaxWidth;
    private int savedPreferredWidth;
    private boolean savedResizable;

    public CommonTableColumn(int modelIndex) {
        super(modelIndex);
    }

    public boolean isHidden() {
        return savedMinWidth != -1;
    }

    /**
     * Shrinks the column to nothing, keeping its widths for {@link #restore()}.
     */
    public void hide() {
        if (isHidden()) {
            return;
        }
        savedMinWidth = getMinWidth();
        savedMaxWidth = getMaxWidth();
        savedPreferredWidth = getPreferredWidth();
        savedResizable = getResizable();
        setMinWidth(0);
        setPreferredWidth(0);
        setMaxWidth(0);
        setWidth(0);
        setResizable(false);
    }

    /**
     * Gives a hidden column back its widths.
     */
    public void restore() {
        if (!isHidden()) {
            return;
        }
        setMaxWidth(savedMaxWidth);
        setMinWidth(savedMinWidth);
        setPreferredWidth(savedPreferredWidth);
        setWidth(savedPreferredWidth);
        setResizable(savedResizable);
        savedMinWidth = -1;
    }
}
