/*
 * Checks and sends a one-cancels-other grouping of pending entry orders. validate requires a
 * non-empty order list, every order to be a pending stop or limit opening according to
 * OrderMessageUtils, and all orders on one instrument, then hands that instrument to
 * checkCanTrade. doActionImpl sends the group as given only when validate returns null; otherwise
 * it logs and posts the reason.
 */
package com.dalralix.dds2.greed.actions.orders;

import com.dalralix.dds2.greed.ISendMessageResponse;
import com.dalralix.dds2.greed.actions.access.StrategyContestUnauthorized;
import com.dalralix.dds2.greed.actions.access.ViewModeUnauthorized;
import com.dalralix.dds2.greed.util.OrderMessageUtils;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Joins (or splits) pending entry orders of one instrument as one-cancels-other: sends the group
 * of orders with their OCO flags.
 */
public class OcoOrderGroupingAction extends AbstractOrderRequestAction implements ViewModeUnauthorized, StrategyContestUnauthorized {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(OcoOrderGroupingAction.class);

    /**
     * Being transient, the group is null in a deserialized action, and validate then reports "No
     * orders to group".
     */
    private final transient OrderGroupMessage ocoGroup;

    public OcoOrderGroupingAction(Object source, OrderGroupMessage ocoGroup) {
        super(source);
        this.ocoGroup = ocoGroup;
    }

    /**
     * @return why the orders can't be grouped; null when they can
     */
    String validate() {
        if (ocoGroup == null || ocoGroup.getOrders() == null || ocoGroup.getOrders().isEmpty()) {
            return "No orders to group";
        }
        // The group's own instrument wins; only when it is null does the first order's instrument
        // become the reference every order is compared with.
        String instrument = ocoGroup.getInstrument() != null ? ocoGroup.getInstrument() : ocoGroup.getOrders().get(0).getInstrument();
        for (OrderMessageExt order : ocoGroup.getOrders()) {
            // Each order is checked for being an entry order before its instrument, in list order,
            // so the first failing order decides which message comes back.
            if (!OrderMessageUtils.isStopOrLimitOpening(order)) {
                return "Order " + order.getOrderId() + " is not a pending entry order";
            }
            if (!Objects.equals(instrument, order.getInstrument())) {
                return "Orders of different instruments can't be grouped";
            }
        }
        // Reached only when every order passed both checks; the result is checkCanTrade's error
        // text, or null when trading is allowed.
        return checkCanTrade(instrument);
    }

    @Override
    protected void doActionImpl() {
        String error = validate();
        if (error != null) {
            LOGGER.warn("OCO grouping not sent: {}", error);
            postError(error);
            return;
        }
        ISendMessageResponse response = send(ocoGroup, null);
        postResult(response, "OCO request sent for " + ocoGroup.getOrders().size() + " orders of " + ocoGroup.getInstrument());
    }
}
