package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.ui.components.table.CommonTableBean;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class represents default cell renderer for table.
 */
public class MoneyCellRenderer extends DefaultTableCellRenderer {

    /**
     * Instantiate cell renderer for money cell. It uses the CommonTable colors from the UIManager.
     */
    public MoneyCellRenderer() {
        super();
    }

    /**
     * Gets the component used for drawing the table element.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
        int column) {
        // basic rendering process and adjustments
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Selected foreground
        if (isSelected) {
            // The base renderer calls setValue last, so the sign colour chosen there wins for
            // unselected rows. Selected rows override it here.
            c.setForeground(table.getSelectionForeground());
        }
        return c;
    }

    /**
     * @see DefaultTableCellRenderer#setValue(Object)
     */
    @Override
    protected void setValue(Object value) {
        if (value instanceof CommonTableBean) {
            CommonTableBean commonTableBean = (CommonTableBean) value;
            setText(commonTableBean.getStringValue());

            // The bean's value must be a BigDecimal or null, otherwise the cast throws
            // ClassCastException.
            BigDecimal moneyValue = (BigDecimal) commonTableBean.getValue();
            // non-selected color, take it from UIManager
            if (moneyValue != null && moneyValue.compareTo(BigDecimal.ZERO) > -1) {
                setForeground(UIManager.getColor("CommonTable.greenForeground"));
            } else {
                setForeground(UIManager.getColor("CommonTable.redForeground"));
            }
        } else if (value instanceof String) {
            setText((String) value);
            setForeground(UIManager.getColor("CommonTable.greenForeground"));
        } else {
            setText("N/A");
            setForeground(UIManager.getColor("CommonTable.greenForeground"));
        }
        // Applied on every path, including "N/A".
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
