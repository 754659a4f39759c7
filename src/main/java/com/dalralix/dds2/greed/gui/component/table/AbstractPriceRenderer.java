package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.ui.components.table.renderers.CommonTableCellRenderer;

import javax.swing.SwingConstants;

/**
 * Base of the price cells of the trading tables: right aligned, in the table's font and colours;
 * subclasses turn the cell value into the price text in setValue.
 */
public abstract class AbstractPriceRenderer extends CommonTableCellRenderer {

    private static final long serialVersionUID = 1L;

    protected AbstractPriceRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
