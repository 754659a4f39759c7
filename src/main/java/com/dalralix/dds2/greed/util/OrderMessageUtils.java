package com.dalralix.dds2.greed.util;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over the orders of a group: copies, conditional entries, the stop loss / take profit
 * of an order, and the amount as the user reads it.
 */
public final class OrderMessageUtils {

    private static final BigDecimal MILLION = BigDecimal.valueOf(1000000);

    private OrderMessageUtils() {
    }

    /** A copy of the group with copies of its orders, so it can be changed freely. */
    public static OrderGroupMessage copyOrderGroup(OrderGroupMessage group) {
        OrderGroupMessage copy = new OrderGroupMessage(group);
        if (group.getOrders() != null) {
            List<OrderMessageExt> orders = new ArrayList<OrderMessageExt>(group.getOrders().size());
            for (OrderMessageExt order : group.getOrders()) {
                orders.add(new OrderMessageExt(order));
            }
            copy.setOrders(orders);
        }
        return copy;
    }

    /**
     * The amount as shown: forex in millions ("0.1"), other instruments in units.
     */
    public static String getAmountPreviewInfo(BigDecimal amount, Instrument instrument) {
        BigDecimal shown = amount;
        if (instrument == null || instrument.getGroup() == com.dalralix.api.instrument.InstrumentGroup.FOREX) {
            shown = amount.divide(MILLION);
        }
        return shown.stripTrailingZeros().toPlainString();
    }

    /** The group's conditional entries (opening orders waiting on a stop or limit price). */
    public static List<OrderMessage> getOpenIfOrderList(OrderGroupMessage group) {
        List<OrderMessage> result = new ArrayList<OrderMessage>();
        if (group != null && group.getOrders() != null) {
            for (OrderMessageExt order : group.getOrders()) {
                if (ProtocolUtils.isOpening(order) && (order.getPriceStop() != null || order.isLimit())) {
                    result.add(order);
                }
            }
        }
        return result;
    }

    /** The live stop loss of the order's group (the one tied to the order when several are); null when none. */
    public static OrderMessageExt getSlOrder(OrderGroupMessage group, OrderMessage order) {
        return findAttached(group, order, true);
    }

    /** The live take profit of the order's group (the one tied to the order when several are); null when none. */
    public static OrderMessageExt getTpOrder(OrderGroupMessage group, OrderMessage order) {
        return findAttached(group, order, false);
    }

    private static OrderMessageExt findAttached(OrderGroupMessage group, OrderMessage order, boolean stopLoss) {
        if (group == null || group.getOrders() == null) {
            return null;
        }
        OrderMessageExt any = null;
        for (OrderMessageExt candidate : group.getOrders()) {
            boolean kind = stopLoss ? candidate.isStopLoss() : candidate.isTakeProfit();
            if (!kind || candidate.getState() == OrderState.CANCELLED || candidate.getState() == OrderState.REJECTED) {
                continue;
            }
            if (order != null && order.getOrderId() != null && order.getOrderId().equals(candidate.getIfdParentOrderId())) {
                return candidate;
            }
            if (any == null) {
                any = candidate;
            }
        }
        return any;
    }

    /** A limit order (entry or close at a price or better). */
    public static boolean isLimit(OrderMessage order) {
        return order != null && order.isLimit();
    }

    /** A stop order (triggered when the price reaches the stop price), not a limit. */
    public static boolean isStop(OrderMessage order) {
        return order != null && order.getPriceStop() != null && !order.isLimit();
    }

    /** A pending opening order waiting on a stop or limit price. */
    public static boolean isStopOrLimitOpening(OrderMessage order) {
        return order != null && order.getDirection() == OrderDirection.OPEN && !order.isStopLoss() && !order.isTakeProfit()
                && order.getState() == OrderState.PENDING && (isStop(order) || isLimit(order));
    }
}
