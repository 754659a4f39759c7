package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.dds2.greed.gui.component.summary.SummaryTableBean;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.ui.components.table.renderers.CheckBoxCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

public class ClientCheckBoxCellRenderer extends CheckBoxCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Renderers are reused, so a null value leaves the enabled state from the previously
        // rendered cell. The state is set before the check state below, as setValue reads it.
        if (value instanceof Position) {
            setEnabled(true);
        } else if (value instanceof OrderMessageExt) {
            OrderMessageExt om = (OrderMessageExt) value;
            setEnabled(!ProtocolUtils.isDisabled(om));
        } else if (value instanceof SummaryTableBean) {
            setEnabled(true);
        }
        // The row's selection flag is passed where the value would go.
        super.getTableCellRendererComponent(table, isSelected, isSelected, hasFocus, row, column);
        return this;
    }

    /**
     * Non-Boolean values, and any value while disabled, leave the check state unchanged.
     */
    protected void setValue(Object value) {
        if ((value instanceof Boolean) && isEnabled()) {
            setSelected((Boolean) value);
        }
    }


}
