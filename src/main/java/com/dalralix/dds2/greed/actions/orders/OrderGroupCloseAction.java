/*
 * Closes one position by sending a group with a single closing order. createCloseGroup asks
 * ProtocolUtils for the group's position and, unless none comes back, builds a CLOSE order for the
 * position's amount on the opposite side, carrying the group's ids and instrument, with
 * currentPrice as client price. doActionImpl refuses a null group, checks checkCanTrade before
 * building anything, turns a missing position into an error, and only then adds stats and security
 * info to the order, sends it and posts a text made by OrderEntryAction.describe.
 */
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
 * Closes one position at the market: sends a closing order on the opposite side for the whole
 * filled amount, at the given current price.
 */
public class OrderGroupCloseAction extends AbstractOrderRequestAction implements ViewModeUnauthorized, StrategyContestUnauthorized {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(OrderGroupCloseAction.class);

    /**
     * Being transient, the group is null in a deserialized action, and doActionImpl then posts "No
     * position to close".
     */
    private final transient OrderGroupMessage orderGroup;
    /**
     * Becomes the client price of the closing order; when it is null, describe shows the close as
     * plain "at market".
     */
    private final BigDecimal currentPrice;

    public OrderGroupCloseAction(Object source, OrderGroupMessage orderGroup, BigDecimal currentPrice) {
        super(source);
        this.orderGroup = orderGroup;
        this.currentPrice = currentPrice;
    }

    /**
     * The group holding the closing order, or null when the position is flat.
     */
    OrderGroupMessage createCloseGroup() {
        // A null position leaves nothing to close; doActionImpl turns it into the "has no open
        // amount" error.
        Position position = ProtocolUtils.calculatePositionModified(orderGroup);
        if (position == null) {
            return null;
        }
        OrderMessageExt close = new OrderMessageExt();
        close.setOrderGroupId(orderGroup.getOrderGroupId());
        close.setInstrument(orderGroup.getInstrument());
        close.setAmount(position.getAmount());
        close.setDirection(OrderDirection.CLOSE);
        // LONG closes with SELL; any other position side closes with BUY.
        close.setSide(position.getPositionSide() == PositionSide.LONG ? OrderSide.SELL : OrderSide.BUY);
        close.setState(OrderState.CREATED);
        close.setPriceClient(currentPrice);
        // The external id and group id are copied onto both the order and the new group, so both
        // carry the original position's identifiers.
        close.setExternalSysId(orderGroup.getExternalSysId());

        OrderGroupMessage closeGroup = new OrderGroupMessage();
        closeGroup.setOrderGroupId(orderGroup.getOrderGroupId());
        closeGroup.setInstrument(orderGroup.getInstrument());
        closeGroup.setExternalSysId(orderGroup.getExternalSysId());
        closeGroup.setSignalId(orderGroup.getSignalId());
        // Collections.singletonList is an immutable one-element list; doActionImpl reads that
        // order back at index 0.
        closeGroup.setOrders(Collections.singletonList(close));
        return closeGroup;
    }

    @Override
    protected void doActionImpl() {
        if (orderGroup == null) {
            postError("No position to close");
            return;
        }
        String error = checkCanTrade(orderGroup.getInstrument());
        // createCloseGroup runs only when trading is allowed, so a refusal from checkCanTrade is
        // reported as it is and never replaced by the no open amount message.
        OrderGroupMessage closeGroup = error == null ? createCloseGroup() : null;
        if (error == null && closeGroup == null) {
            error = "Position " + orderGroup.getOrderGroupId() + " has no open amount";
        }
        if (error != null) {
            LOGGER.warn("Close not sent: {}", error);
            postError(error);
            return;
        }
        OrderMessageExt close = closeGroup.getOrders().get(0);
        OrderUtils.populateStats(close);
        OrderUtils.setSecurityInfo4Order(close);
        ISendMessageResponse response = send(closeGroup, close);
        postResult(response, "Closing request sent for position " + orderGroup.getOrderGroupId() + ": " + OrderEntryAction.describe(close));
    }
}
