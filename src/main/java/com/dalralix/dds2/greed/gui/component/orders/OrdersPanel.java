package com.dalralix.dds2.greed.gui.component.orders;

import com.dalralix.dds2.greed.gui.component.scrollpane.NoBorderScrollPane;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ScrollPaneConstants;

/**
 * Panel of the orders widget: the orders table in a scroll pane. The table exists from
 * construction; {@link #build()} lays it out.
 */
public class OrdersPanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    private final OrderCommonTableModel model = new OrderCommonTableModel();

    private final OrdersTable ordersTable = new OrdersTable(model);

    public void build() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder());
        setMinimumSize(new Dimension(0, 0));
        NoBorderScrollPane scrollPane = new NoBorderScrollPane(ordersTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add(scrollPane, BorderLayout.CENTER);
        ordersTable.setTableHeaderPopupEnabled(true);
    }

    public OrdersTable getOrdersTable() {
        return ordersTable;
    }

    public OrderCommonTableModel getModel() {
        return model;
    }

    /**
     * Applies changed order groups (or, in global mode, single orders), keeping the selected orders
     * selected.
     */
    public void updateOrderGroups(List<? extends ProtocolMessage> messages) {
        ordersTable.cacheTableSelection();
        model.updateOrderGroups(messages);
        ordersTable.restoreTableSelection();
    }
}
