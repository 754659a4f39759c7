package com.dalralix.dds2.greed.util;

import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.transport.common.model.type.Position;

import java.math.BigDecimal;

/**
 * Reads an order group: its opening order, its live stop loss and take profit, and the position
 * its filled orders make.
 */
public final class ProtocolUtils {

    private ProtocolUtils() {
    }

    /** The group's opening (entry) order; null when it has none. */
    public static OrderMessageExt getOpeningOrder(OrderGroupMessage group) {
        if (group == null || group.getOrders() == null) {
            return null;
        }
        for (OrderMessageExt order : group.getOrders()) {
            if (isOpening(order)) {
                return order;
            }
        }
        return null;
    }

    /** The group's stop loss that is not cancelled or rejected; null when none. */
    public static OrderMessageExt getStopLossOrder(OrderGroupMessage group) {
        if (group == null || group.getOrders() == null) {
            return null;
        }
        for (OrderMessageExt order : group.getOrders()) {
            if (order.isStopLoss() && isAlive(order)) {
                return order;
            }
        }
        return null;
    }

    /** The group's take profit that is not cancelled or rejected; null when none. */
    public static OrderMessageExt getTakeProfitOrder(OrderGroupMessage group) {
        if (group == null || group.getOrders() == null) {
            return null;
        }
        for (OrderMessageExt order : group.getOrders()) {
            if (order.isTakeProfit() && isAlive(order)) {
                return order;
            }
        }
        return null;
    }

    /** An opening order: direction OPEN and neither a stop loss nor a take profit. */
    public static boolean isOpening(OrderMessage order) {
        return order != null && order.getDirection() == OrderDirection.OPEN && !order.isStopLoss() && !order.isTakeProfit();
    }

    /**
     * An order the user can't act on now: the server is executing or processing it, or it is
     * already finished.
     */
    public static boolean isDisabled(OrderMessage order) {
        if (order == null) {
            return true;
        }
        OrderState state = order.getState();
        return state == OrderState.EXECUTING || state == OrderState.PROCESSING || state == OrderState.CANCELLED
                || state == OrderState.REJECTED;
    }

    /** The net side of the group's filled orders; null when they net to zero. */
    public static PositionSide calculatePositionSide(OrderGroupMessage group) {
        BigDecimal net = netFilledAmount(group);
        if (net == null || net.signum() == 0) {
            return null;
        }
        return net.signum() > 0 ? PositionSide.LONG : PositionSide.SHORT;
    }

    /**
     * The position the group's filled orders make (amount, side, instrument, id); null when they
     * net to zero.
     */
    public static Position calculatePositionModified(OrderGroupMessage group) {
        BigDecimal net = netFilledAmount(group);
        if (net == null || net.signum() == 0) {
            return null;
        }
        Position position = new Position();
        position.setPositionId(group.getOrderGroupId());
        position.setInstrument(group.getInstrument());
        position.setAmount(net.abs());
        position.setPositionSide(net.signum() > 0 ? PositionSide.LONG : PositionSide.SHORT);
        OrderMessageExt opening = getOpeningOrder(group);
        if (opening != null) {
            position.setPriceOpen(opening.getPriceClient());
        }
        position.setOrderGroup(group);
        return position;
    }

    /** Bought minus sold over the filled orders; null for a group without orders. */
    private static BigDecimal netFilledAmount(OrderGroupMessage group) {
        if (group == null || group.getOrders() == null) {
            return null;
        }
        BigDecimal net = BigDecimal.ZERO;
        for (OrderMessageExt order : group.getOrders()) {
            if (order.getState() == OrderState.FILLED && order.getAmount() != null) {
                BigDecimal amount = order.getAmount().abs();
                net = order.getSide() == OrderSide.BUY ? net.add(amount) : net.subtract(amount);
            }
        }
        return net;
    }

    private static boolean isAlive(OrderMessage order) {
        return order.getState() != OrderState.CANCELLED && order.getState() != OrderState.REJECTED;
    }
}
