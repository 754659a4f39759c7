package com.dalralix.dds2.greed.actions.orders;

import com.dalralix.dds2.greed.ISendMessageResponse;
import com.dalralix.dds2.greed.actions.access.StrategyContestUnauthorized;
import com.dalralix.dds2.greed.actions.access.ViewModeUnauthorized;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.transport.common.model.type.Position;

import java.math.BigDecimal;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Changes what is already on the server for one order group: a pending order's price, amount,
 * slippage or trailing step (the order sent with its id), a stop loss or take profit added to the
 * group (sent without an id), or a part of the position closed at the market (a closing order of
 * that amount, sent in the group).
 */
public class ChangeOrderAction extends AbstractOrderRequestAction implements ViewModeUnauthorized, StrategyContestUnauthorized {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ChangeOrderAction.class);

    private final transient OrderGroupMessage orderGroup;
    /** The changed or added order; null for a part close. */
    private final transient OrderMessageExt order;
    /** The amount to close; null unless this is a part close. */
    private final BigDecimal closeAmount;
    private final BigDecimal currentPrice;
    /** The worst price distance accepted on a part close, in price units; may be null. */
    private final BigDecimal slippage;

    /**
     * Sends a changed order (with the id of the order it changes) or a new stop loss / take profit
     * (without an id) of the group.
     */
    public ChangeOrderAction(Object source, OrderGroupMessage orderGroup, OrderMessageExt order) {
        this(source, orderGroup, order, null, null, null);
    }

    private ChangeOrderAction(Object source, OrderGroupMessage orderGroup, OrderMessageExt order, BigDecimal closeAmount,
                              BigDecimal currentPrice, BigDecimal slippage) {
        super(source);
        this.orderGroup = orderGroup;
        this.order = order;
        this.closeAmount = closeAmount;
        this.currentPrice = currentPrice;
        this.slippage = slippage;
    }

    /**
     * Closes the given amount of the group's position at the market.
     *
     * @param currentPrice the price the user saw, sent as the client price; may be null
     * @param slippage     the worst price distance accepted, in price units; may be null
     */
    public static ChangeOrderAction partClose(Object source, OrderGroupMessage orderGroup, BigDecimal amount,
                                              BigDecimal currentPrice, BigDecimal slippage) {
        return new ChangeOrderAction(source, orderGroup, null, amount, currentPrice, slippage);
    }

    boolean isPartClose() {
        return order == null;
    }

    /**
     * @return why the change can't be sent; null when it can
     */
    String validate() {
        if (orderGroup == null) {
            return "No order group to change";
        }
        if (isPartClose()) {
            if (closeAmount == null || closeAmount.signum() <= 0) {
                return "Amount to close must be positive";
            }
            Position position = ProtocolUtils.calculatePositionModified(orderGroup);
            if (position == null) {
                return "Position " + orderGroup.getOrderGroupId() + " has no open amount";
            }
            if (closeAmount.compareTo(position.getAmount()) > 0) {
                return "Amount to close " + closeAmount.stripTrailingZeros().toPlainString() + " is more than the position's "
                        + position.getAmount().stripTrailingZeros().toPlainString();
            }
        } else {
            if (order.getOrderId() == null && !(order.isStopLoss() || order.isTakeProfit())) {
                return "Only a stop loss or take profit can be added to an order";
            }
            if (order.getAmount() != null && order.getAmount().signum() <= 0) {
                return "Order amount must be positive";
            }
            if (order.getPriceStop() != null && order.getPriceStop().signum() <= 0) {
                return "Order price must be positive";
            }
            if (order.getOrderId() == null && order.getPriceStop() == null) {
                return "Stop loss / take profit without a price";
            }
        }
        return checkCanTrade(orderGroup.getInstrument());
    }

    /** The group holding the closing order of the amount, on the side opposite the position. */
    OrderGroupMessage createPartCloseGroup() {
        Position position = ProtocolUtils.calculatePositionModified(orderGroup);
        OrderMessageExt close = new OrderMessageExt();
        close.setOrderGroupId(orderGroup.getOrderGroupId());
        close.setInstrument(orderGroup.getInstrument());
        close.setAmount(closeAmount);
        close.setDirection(OrderDirection.CLOSE);
        close.setSide(position.getPositionSide() == PositionSide.LONG ? OrderSide.SELL : OrderSide.BUY);
        close.setState(OrderState.CREATED);
        close.setPriceClient(currentPrice);
        close.setPriceTrailingLimit(slippage);
        close.setExternalSysId(orderGroup.getExternalSysId());

        OrderGroupMessage closeGroup = new OrderGroupMessage();
        closeGroup.setOrderGroupId(orderGroup.getOrderGroupId());
        closeGroup.setInstrument(orderGroup.getInstrument());
        closeGroup.setExternalSysId(orderGroup.getExternalSysId());
        closeGroup.setSignalId(orderGroup.getSignalId());
        closeGroup.setOrders(Collections.singletonList(close));
        return closeGroup;
    }

    @Override
    protected void doActionImpl() {
        String error = validate();
        if (error != null) {
            LOGGER.warn("Change not sent: {}", error);
            postError(error);
            return;
        }
        if (isPartClose()) {
            OrderGroupMessage closeGroup = createPartCloseGroup();
            OrderMessageExt close = closeGroup.getOrders().get(0);
            OrderUtils.populateStats(close);
            OrderUtils.setSecurityInfo4Order(close);
            ISendMessageResponse response = send(closeGroup, close);
            postResult(response, "Part close request sent for position " + orderGroup.getOrderGroupId() + ": "
                    + OrderEntryAction.describe(close));
            return;
        }
        OrderMessageExt request = new OrderMessageExt(order);
        if (request.getOrderGroupId() == null) {
            request.setOrderGroupId(orderGroup.getOrderGroupId());
        }
        if (request.getInstrument() == null) {
            request.setInstrument(orderGroup.getInstrument());
        }
        OrderUtils.setSecurityInfo4Order(request);
        ISendMessageResponse response = send(request, request);
        String text;
        if (request.getOrderId() == null) {
            text = (request.isStopLoss() ? "Stop loss" : "Take profit") + " request sent for position "
                    + orderGroup.getOrderGroupId() + ": " + describeChange(request);
        } else {
            text = "Change request sent for order " + request.getOrderId() + ": " + describeChange(request);
        }
        postResult(response, text);
    }

    private static String describeChange(OrderMessageExt order) {
        StringBuilder text = new StringBuilder();
        if (order.getSide() != null) {
            text.append(order.getSide()).append(' ');
        }
        if (order.getAmount() != null) {
            text.append(order.getAmount().stripTrailingZeros().toPlainString()).append(' ');
        }
        text.append(order.getInstrument());
        if (order.getPriceStop() != null) {
            text.append(" at ").append(order.getPriceStop().toPlainString());
        }
        return text.toString();
    }
}
