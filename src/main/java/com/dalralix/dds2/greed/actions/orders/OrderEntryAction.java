/*
 * Checks and submits a new order group made of an opening order and its attached orders. validate
 * finds the opening order through ProtocolUtils and requires a positive amount, a set side and
 * checkCanTrade to pass for its instrument. doActionImpl fills a missing group instrument from the
 * opening order, adds stats and security info to every order, sets the group's signal id, sends it
 * and posts a text from describe; after an ok response it also writes the group to the remote
 * activity log when logging is on. describe also builds the result text of OrderGroupCloseAction.
 */
package com.dalralix.dds2.greed.actions.orders;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.ISendMessageResponse;
import com.dalralix.dds2.greed.actions.access.StrategyContestUnauthorized;
import com.dalralix.dds2.greed.actions.access.ViewModeUnauthorized;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Submits a new order group (an opening order with its stop loss / take profit) built by an order
 * entry widget.
 */
public class OrderEntryAction extends AbstractOrderRequestAction implements ViewModeUnauthorized, StrategyContestUnauthorized {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(OrderEntryAction.class);

    /**
     * Being transient, the group is null in a deserialized action, and validate then reports
     * "Order is empty".
     */
    private final transient OrderGroupMessage orderGroup;
    /** The trade log entry is written later (by a confirmation dialog), not with the request. */
    private final boolean defered;

    public OrderEntryAction(Object source, OrderGroupMessage orderGroup, boolean defered) {
        super(source);
        this.orderGroup = orderGroup;
        this.defered = defered;
    }

    /**
     * @return why the group can't be submitted; null when it can
     */
    String validate() {
        if (orderGroup == null || orderGroup.getOrders() == null || orderGroup.getOrders().isEmpty()) {
            return "Order is empty";
        }
        OrderMessageExt opening = ProtocolUtils.getOpeningOrder(orderGroup);
        if (opening == null) {
            return "Order has no opening order";
        }
        // Null is tested first so signum is never called on null; signum() <= 0 rejects both zero
        // and negative amounts, e.g. 0 or -1000.
        if (opening.getAmount() == null || opening.getAmount().signum() <= 0) {
            return "Order amount must be positive";
        }
        if (opening.getSide() == null) {
            return "Order side is not set";
        }
        return checkCanTrade(opening.getInstrument());
    }

    @Override
    protected void doActionImpl() {
        String error = validate();
        if (error != null) {
            LOGGER.warn("Order not submitted: {} {}", error, orderGroup);
            postError(error);
            return;
        }
        // validate has already found an opening order the same way, so it is not null here.
        OrderMessageExt opening = ProtocolUtils.getOpeningOrder(orderGroup);
        // The instrument is filled only when missing, so an instrument already set on the group is
        // kept.
        if (orderGroup.getInstrument() == null) {
            orderGroup.setInstrument(opening.getInstrument());
        }
        // Every order of the group gets stats and security info, not only the opening order.
        for (OrderMessageExt order : orderGroup.getOrders()) {
            OrderUtils.populateStats(order);
            OrderUtils.setSecurityInfo4Order(order);
        }
        OrderUtils.setSignalIdJUSTForGroup(orderGroup);
        ISendMessageResponse response = send(orderGroup, orderGroup);
        postResult(response, "Order sent: " + describe(opening));
        // The log entry needs a non-null ok response, activity logging switched on and a remote
        // log present; the defered flag is passed on and the time is taken after sending.
        if (response != null && response.isOk() && GreedContext.isActivityLoggingEnabled() && GreedContext.getRemoteActLog() != null) {
            GreedContext.getRemoteActLog().add(orderGroup, OrderDirection.OPEN, defered, System.currentTimeMillis());
        }
    }

    static String describe(OrderMessageExt order) {
        StringBuilder text = new StringBuilder();
        // The amount loses trailing zeros and is written in plain form, so 1000.00 appears as 1000
        // rather than 1E+3.
        text.append(order.getSide()).append(' ').append(order.getAmount().stripTrailingZeros().toPlainString())
                .append(' ').append(order.getInstrument());
        // A stop price wins; next, a placed offer with a client price shows as a bid for BUY or an
        // offer for any other side; next, a client price alone is a market order with that price;
        // with no price it is plain market. E.g. a BUY of 1000 with placeOffer and client price
        // 1.1 ends in " bid at 1.1".
        if (order.getPriceStop() != null) {
            text.append(" at ").append(order.getPriceStop().toPlainString());
        } else if (order.isPlaceOffer() && order.getPriceClient() != null) {
            text.append(order.getSide() == OrderSide.BUY ? " bid at " : " offer at ").append(order.getPriceClient().toPlainString());
        } else if (order.getPriceClient() != null) {
            text.append(" at market (").append(order.getPriceClient().toPlainString()).append(')');
        } else {
            text.append(" at market");
        }
        return text.toString();
    }

    public OrderGroupMessage getOrderGroup() {
        return orderGroup;
    }
}
