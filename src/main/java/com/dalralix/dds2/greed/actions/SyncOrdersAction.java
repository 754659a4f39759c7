package com.dalralix.dds2.greed.actions;

import com.dalralix.charts.data.orders.OrdersProvider;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.connection.OrderHashUtils;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncOrdersAction extends AppActionEvent {
    private static final long serialVersionUID = 4231865070650478820L;
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncOrdersAction.class);
    private final PackedAccountInfoMessage packedAccountInfo;
    
    public SyncOrdersAction(Object source, PackedAccountInfoMessage packedAccountInfo) {
        super(source, false, false);
        this.packedAccountInfo = packedAccountInfo;
    }

    /**
     * The packed groups and orders are stored first. The same message then goes to the chart
     * orders provider and to JFRunnables, and only after that is onConnect(true) signalled.
     */
    public void doAction() {
        OrderHashUtils.setLastPackedData(packedAccountInfo.getGroups(), packedAccountInfo.getOrders());
        OrdersProvider.getInstance().orderSynch(packedAccountInfo);
        JFRunnables.get().orderSynch(packedAccountInfo);
        JFRunnables.get().onConnect(true);
    }
}
