/*
 * Tests ProtocolUtils on order groups built by hand. One check nets filled open and close orders
 * into a position, with side, amount and open price. Another shows that a fully closed group has
 * no position and no side. The last picks out the live stop-loss, the opening order and the
 * missing take-profit order from a group that also holds a cancelled stop-loss.
 */
package com.dalralix.dds2.greed.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.transport.common.model.type.Position;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

/**
 * The position an order group's filled orders make, and its live stop loss.
 */
public class ProtocolUtilsTest {

    /**
     * Orders get no price unless a test sets one, so getPriceOpen can only come from the open
     * order's client price.
     */
    private static OrderMessageExt order(OrderDirection direction, OrderSide side, String amount, OrderState state) {
        OrderMessageExt order = new OrderMessageExt();
        order.setDirection(direction);
        order.setSide(side);
        order.setAmount(new BigDecimal(amount));
        order.setState(state);
        order.setInstrument("EUR/USD");
        return order;
    }

    private static OrderGroupMessage group(OrderMessageExt... orders) {
        OrderGroupMessage group = new OrderGroupMessage();
        group.setOrderGroupId("G1");
        group.setInstrument("EUR/USD");
        group.setOrders(Arrays.asList(orders));
        return group;
    }

    @Test
    public void partlyClosedBuyLeavesTheRestLong() {
        // 300 000 bought, minus 100 000 sold filled, leaves 200 000 long; the pending 50 000 close
        // does not count.
        OrderMessageExt open = order(OrderDirection.OPEN, OrderSide.BUY, "300000", OrderState.FILLED);
        open.setPriceClient(new BigDecimal("1.1000"));
        OrderGroupMessage group = group(open,
                order(OrderDirection.CLOSE, OrderSide.SELL, "100000", OrderState.FILLED),
                order(OrderDirection.CLOSE, OrderSide.SELL, "50000", OrderState.PENDING));

        Position position = ProtocolUtils.calculatePositionModified(group);

        assertEquals(PositionSide.LONG, position.getPositionSide());
        assertEquals(0, new BigDecimal("200000").compareTo(position.getAmount()));
        assertEquals(new BigDecimal("1.1000"), position.getPriceOpen());
    }

    @Test
    public void fullyClosedGroupHasNoPosition() {
        // A filled 100 000 sell opened and a filled 100 000 buy closed net to zero, so there is no
        // position and no side.
        OrderGroupMessage group = group(order(OrderDirection.OPEN, OrderSide.SELL, "100000", OrderState.FILLED),
                order(OrderDirection.CLOSE, OrderSide.BUY, "100000", OrderState.FILLED));

        assertNull(ProtocolUtils.calculatePositionModified(group));
        assertNull(ProtocolUtils.calculatePositionSide(group));
    }

    @Test
    public void cancelledStopLossIsNotTheLiveOne() {
        OrderMessageExt cancelled = order(OrderDirection.CLOSE, OrderSide.SELL, "100000", OrderState.CANCELLED);
        cancelled.setStopLoss(true);
        OrderMessageExt live = order(OrderDirection.CLOSE, OrderSide.SELL, "100000", OrderState.PENDING);
        live.setStopLoss(true);
        OrderMessageExt open = order(OrderDirection.OPEN, OrderSide.BUY, "100000", OrderState.FILLED);

        // The cancelled stop-loss comes first in the list, so getStopLossOrder must choose by
        // state, not by position in the list.
        OrderGroupMessage group = group(cancelled, open, live);

        assertSame(live, ProtocolUtils.getStopLossOrder(group));
        assertSame(open, ProtocolUtils.getOpeningOrder(group));
        assertNull(ProtocolUtils.getTakeProfitOrder(group));
    }
}
