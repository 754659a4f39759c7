/*
 * Checks that the orders panel lists only the working orders of the order groups passed to
 * updateOrderGroups. Two helpers build EUR/USD orders and wrap them in group G1. The test feeds a
 * group holding a filled opening order and a pending stop-loss close, and expects one row for the
 * stop loss. It then resends the same group with the stop loss cancelled and expects an empty
 * table. Everything runs on the event thread, as Swing components need.
 */
package com.dalralix.dds2.greed.gui.component.orders;

import static org.junit.Assert.assertEquals;

import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The orders widget's panel: the working orders of the order groups the server reports are listed
 * (a filled market order is not), and an order leaves the list once cancelled.
 */
public class OrdersPanelTest {

    /**
     * Every order here belongs to group G1 on EUR/USD for 100,000. Opening orders are buys and
     * closing orders are sells, and a stop price is set only when one is given.
     */
    private static OrderMessageExt order(String id, OrderDirection direction, OrderState state, String priceStop) {
        OrderMessageExt order = new OrderMessageExt();
        order.setOrderId(id);
        order.setOrderGroupId("G1");
        order.setInstrument("EUR/USD");
        order.setSide(direction == OrderDirection.OPEN ? OrderSide.BUY : OrderSide.SELL);
        order.setDirection(direction);
        order.setState(state);
        order.setAmount(BigDecimal.valueOf(100_000));
        if (priceStop != null) {
            order.setPriceStop(new BigDecimal(priceStop));
        }
        return order;
    }

    /**
     * The varargs orders are copied into an ArrayList, so the group does not hold the caller's
     * array.
     */
    private static OrderGroupMessage group(OrderMessageExt... orders) {
        OrderGroupMessage group = new OrderGroupMessage();
        group.setOrderGroupId("G1");
        group.setInstrument("EUR/USD");
        List<OrderMessageExt> list = new ArrayList<>();
        Collections.addAll(list, orders);
        group.setOrders(list);
        return group;
    }

    @Test
    public void workingOrdersOfTheGroupsAreListed() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            OrdersPanel panel = new OrdersPanel();
            panel.build();
            OrderMessageExt stopLoss = order("O2", OrderDirection.CLOSE, OrderState.PENDING, "1.09500");
            stopLoss.setStopLoss(true);
            // O1 is a filled opening market order and O2 a pending closing stop at 1.09500; only
            // O2 may appear.
            panel.updateOrderGroups(Collections.singletonList(
                    group(order("O1", OrderDirection.OPEN, OrderState.FILLED, null), stopLoss)));

            OrdersTable table = panel.getOrdersTable();
            assertEquals(1, table.getRowCount());
            OrdersTableBean bean = panel.getModel().getBean(0);
            assertEquals("O2", bean.getOrderId());
            // The type column reads STOP LOSS because the stop-loss flag was set on O2.
            assertEquals("STOP LOSS", bean.getType());
            // Looking the group up by row 0 and by the id G1 gives the same group.
            assertEquals(panel.getModel().getGroup(0), panel.getModel().getGroup("G1"));

            // The same O2 object is resent with the state CANCELLED, and O1 is unchanged, so the
            // empty table comes from the cancelled state alone, not from a missing order.
            stopLoss.setState(OrderState.CANCELLED);
            panel.updateOrderGroups(Collections.singletonList(group(order("O1", OrderDirection.OPEN, OrderState.FILLED, null), stopLoss)));
            assertEquals(0, table.getRowCount());
        });
    }
}
