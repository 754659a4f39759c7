/*
 * Renders a summary cell holding long and short figures as right-aligned text, choosing the bean's
 * selected or unselected text by the row's selection state. getTableCellRendererComponent records
 * the selection flag before the parent's render path calls setValue, which has no selection
 * parameter. The value is a SummaryTableLongShortBean, either given directly or wrapped in a
 * CommonTableBean; anything else renders empty. A static listener replaces the shared amount
 * format when the number format locale changes.
 */
package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.dds2.greed.gui.component.summary.SummaryTableLongShortBean;
import com.dalralix.ui.components.table.CommonTableBean;
import com.dalralix.ui.l10n.format.INumberFormatLocalizable;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for long and short values placed in one cell.
 */
public class SummaryHolderRenderer extends DefaultTableCellRenderer {

    /**
     * Up to six optional fraction digits, so 1234.5 shows as "1,234.5" and 2 shows as "2".
     */
    private static final String FORMAT_PATTERN = "#,##0.######";

    private static DecimalFormat AMOUNT_FORMAT = new DecimalFormat(FORMAT_PATTERN);

    private static INumberFormatLocalizable FORMATTER;

    /**
     * Written at the start of each render call and read by setValue within that same call, so it
     * is valid only for the render in progress.
     */
    private boolean isSelected;

    static {
        JLocalizableNumberFormatManager.add(FORMATTER = new INumberFormatLocalizable() {
            private INumberFormatLocalizable constructor() {
                JLocalizableNumberFormatManager.add(this);
                return this;
            }

            @Override
            public void localizeFormat() {
                AMOUNT_FORMAT = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
                AMOUNT_FORMAT.applyPattern(FORMAT_PATTERN);
            }

        }.constructor());
    }

    /**
     * Default constructor
     */
    public SummaryHolderRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
        int column) {
        // This must be set before the super call, because DefaultTableCellRenderer calls setValue
        // from inside that call.
        this.isSelected = isSelected;
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    /**
     * @see DefaultTableCellRenderer#setValue(Object)
     */
    @Override
    protected void setValue(Object value) {
        SummaryTableLongShortBean holderBean = null;
        if (value instanceof SummaryTableLongShortBean) {
            holderBean = (SummaryTableLongShortBean) value;
        } else if (value instanceof CommonTableBean) {
            CommonTableBean commonTableBean = (CommonTableBean) value;
            // A CommonTableBean wrapping any other value falls through to empty text.
            if (commonTableBean.getValue() instanceof SummaryTableLongShortBean) {
                holderBean = (SummaryTableLongShortBean) commonTableBean.getValue();
            }
        }
        if (holderBean == null) {
            setText("");
            return;
        }

        String text = null;
        if (isSelected) {
            // The selected and unselected entries must hold Strings or the cast throws; a null
            // value leaves the label without text.
            text = (String) holderBean.getLongShortCountAmountSelected().getValue();
        } else {
            text = (String) holderBean.getLongShortCountAmount().getValue();
        }

        setText(text);
    }
}
