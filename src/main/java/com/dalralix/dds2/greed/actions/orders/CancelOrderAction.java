/*
 * Validates the order, then sends a new message built from it with state CANCELLED through the
 * shared send path and posts either the server's answer or the validation error to the message
 * log. All of it runs in doActionImpl, and no GUI step is asked for.
 */
package com.dalralix.dds2.greed.actions.orders;

import com.dalralix.dds2.greed.ISendMessageResponse;
import com.dalralix.dds2.greed.actions.access.StrategyContestUnauthorized;
import com.dalralix.dds2.greed.actions.access.ViewModeUnauthorized;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cancels one pending order (an entry, stop loss or take profit): sends the order back in state
 * CANCELLED.
 */
public class CancelOrderAction extends AbstractOrderRequestAction implements ViewModeUnauthorized, StrategyContestUnauthorized {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(CancelOrderAction.class);

    /**
     * Used only to supply the group id when the order has none.
     */
    private final transient OrderGroupMessage orderGroup;
    private final transient OrderMessageExt order;

    public CancelOrderAction(Object source, OrderGroupMessage orderGroup, OrderMessageExt order) {
        super(source);
        this.orderGroup = orderGroup;
        this.order = order;
    }

    /**
     * @return why the order can't be cancelled; null when it can
     */
    String validate() {
        if (order == null || order.getOrderId() == null) {
            return "No order to cancel";
        }
        // Orders already filled, cancelled or rejected are refused here without a request; any
        // other state goes on to the connection, account and instrument checks.
        if (order.getState() == OrderState.FILLED || order.getState() == OrderState.CANCELLED
                || order.getState() == OrderState.REJECTED) {
            return "Order " + order.getOrderId() + " is already " + order.getState();
        }
        return checkCanTrade(order.getInstrument());
    }

    @Override
    protected void doActionImpl() {
        String error = validate();
        if (error != null) {
            LOGGER.warn("Cancel not sent: {}", error);
            postError(error);
            return;
        }
        // The new message, not the caller's order, is the one set to CANCELLED.
        OrderMessageExt cancel = new OrderMessageExt(order);
        cancel.setState(OrderState.CANCELLED);
        if (cancel.getOrderGroupId() == null && orderGroup != null) {
            cancel.setOrderGroupId(orderGroup.getOrderGroupId());
        }
        OrderUtils.setSecurityInfo4Order(cancel);
        // The same message is both sent and registered for response timing.
        ISendMessageResponse response = send(cancel, cancel);
        // The posted text uses the original order's id; on a reject the server's reason is posted
        // instead.
        postResult(response, "Cancel request sent for order " + order.getOrderId());
    }
}
