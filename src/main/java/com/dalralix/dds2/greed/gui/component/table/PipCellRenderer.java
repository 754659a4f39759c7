/*
 * Renders pip values right-aligned, coloured green for zero or positive values and red for
 * negative or missing ones; selected rows keep the table's selection colour. A CommonTableBean
 * supplies its own preformatted text plus a BigDecimal value for the sign. A bare BigDecimal is
 * formatted with the shared pattern, a String is shown as is, and anything else shows N/A. The
 * shared format is replaced by a locale-aware instance whenever the number format manager calls
 * localizeFormat.
 */
package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.ui.components.table.CommonTableBean;
import com.dalralix.ui.components.table.renderers.CommonTableCellRenderer;
import com.dalralix.ui.l10n.format.INumberFormatLocalizable;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class PipCellRenderer extends CommonTableCellRenderer {

    /**
     * Grouped thousands with exactly one fraction digit, so 1234.56 becomes "1,234.6" under the
     * default rounding; the separators follow the locale once localized.
     */
    private static DecimalFormat PIP_FORMAT = new DecimalFormat("#,##0.0");
    private static final String FIELD_NA = "N/A";

    private static INumberFormatLocalizable FORMATTER;

    static {
        // The static FORMATTER holds the listener that rewrites PIP_FORMAT for the whole class,
        // since the format is static rather than per instance.
        JLocalizableNumberFormatManager.add(FORMATTER = new INumberFormatLocalizable() {

            private INumberFormatLocalizable constructor() {
                JLocalizableNumberFormatManager.add(this);
                return this;
            }

            @Override
            public void localizeFormat() {
                PIP_FORMAT = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
                PIP_FORMAT.applyPattern("#,##0.0");
            }
        }.constructor());
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
        int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setHorizontalAlignment(SwingConstants.RIGHT);
        Color fg;
        if (value instanceof CommonTableBean) {
            CommonTableBean commonTableBean = (CommonTableBean) value;
            setText(commonTableBean.getStringValue());

            // The bean's value must be a BigDecimal or null; null is coloured red.
            BigDecimal bigDecimal = (BigDecimal) commonTableBean.getValue();

            // non-selected color, take it from UIManager
            if (bigDecimal != null && bigDecimal.compareTo(BigDecimal.ZERO) > -1) {
                fg = UIManager.getColor("CommonTable.greenForeground");
            } else {
                fg = UIManager.getColor("CommonTable.redForeground");
            }
        } else if (value instanceof BigDecimal) {
            BigDecimal pipValue = (BigDecimal) value;
            setText(PIP_FORMAT.format(pipValue));
            // compareTo returning more than -1 means zero or more, so 0 shows green and -0.5 shows
            // red.
            if (pipValue.compareTo(BigDecimal.ZERO) > -1) {
                fg = UIManager.getColor("CommonTable.greenForeground");
            } else {
                fg = UIManager.getColor("CommonTable.redForeground");
            }
        } else {
            if (value instanceof String) {
                setText((String) value);
            } else {
                setText(FIELD_NA);
            }
            fg = UIManager.getColor("CommonTable.greenForeground");
        }
        // Selected rows keep whatever foreground the parent call left; only unselected rows get
        // the sign colour.
        if (!isSelected) {
            setForeground(fg);
        }
        return this;
    }
}
