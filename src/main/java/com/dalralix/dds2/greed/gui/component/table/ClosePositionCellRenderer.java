package com.dalralix.dds2.greed.gui.component.table;

/**
 * The close button of a position row: a click on the cell closes the row's position. The cell's
 * value (Boolean) tells whether the position can be closed now; without a value it is enabled.
 */
public class ClosePositionCellRenderer extends IconButtonCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * @param summary true for the position summary (closes all positions of the instrument), false
     *                for one position
     */
    public ClosePositionCellRenderer(boolean summary) {
        super("button_cancel.png", summary ? "item.close.positions" : "item.close.position");
    }
}
