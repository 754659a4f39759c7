/*
 * Provides static helpers for the orders and positions tables. They decide whether an order may be
 * cancelled or a position closed, based on read-only and contest modes from GreedContext. They
 * find a parent frame, convert profit/loss into the account currency, and compute a position's
 * signed secondary amount. mergePositions runs on the event dispatch thread, validates the
 * selected order groups with containsConditionals and an instrument check, and publishes a
 * MergePositionsAction only when they pass.
 */
package com.dalralix.dds2.greed.gui.component.orders;

import com.dalralix.api.ICurrency;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.orders.MergePositionsAction;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.model.AccountStatement;
import com.dalralix.dds2.greed.util.CurrencyConverter;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.transport.common.model.type.Position;

import java.awt.Component;
import java.awt.Frame;
import java.math.BigDecimal;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrdersTablesUtils {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(OrdersTablesUtils.class);
    
    /**
     * Outcome of the merge validation. OK also means the merge action has been published.
     */
    public enum MergeValidationResultCode {
        NO_INSTRUMENT_MATCH, CONDITIONALS_PRESENT, OK
    }

    /**
     * Check if order can be cancelled. Only pending orders and offers can be
     * cancelled; in a contest stop-loss and take-profit orders cannot.
     * 
     * Also takes in account the read-only mode, the strategy contest and the
     * order (should not be "disabled").
     * 
     * @param order
     *            order to check cancellation
     * @return {@code true} if the order can be cancelled, otherwise
     *         {@code false}
     */
    public static boolean isOrderCancelEnabled(OrderMessageExt order) {
        boolean cancelEnabled = true;

        // A disabled order, read-only mode or strategy contest blocks cancellation regardless of
        // the order's state.
        if (ProtocolUtils.isDisabled(order) || GreedContext.isReadOnly() || GreedContext.isStrategyContest()) {
            cancelEnabled = false;
        } else {
            // Only pending orders and offers get past this point; anything else, such as a filled
            // order, cannot be cancelled.
            if (ObjectUtils.isEqual(order.getState(), OrderState.PENDING) || order.isPlaceOffer()) {
                boolean isSL = order.isStopLoss();
                boolean isTP = order.isTakeProfit();
                // Check if in contest
                if (GreedContext.isContest()) {
                    // In a contest, a pending stop-loss or take-profit stays uncancellable, while
                    // other pending orders and offers remain cancellable.
                    cancelEnabled = !(isSL || isTP);
                }
            } else {
                cancelEnabled = false;
            }
        }

        return cancelEnabled;
    }

    /**
     * Closing depends only on the application mode, not on the position.
     */
    public static boolean isPositionCloseEnabled() {
        return !GreedContext.isReadOnly() && !GreedContext.isStrategyContest();
    }

    public static Frame getFrame(Component component) {
        // The nearest enclosing Frame is used; a component outside any frame falls back to the
        // client GUI frame from the context.
        Frame parent = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, component);
        if (parent == null) {
            parent = GreedContext.get(GreedContext.CLIENT_GUI);
        }
        return parent;
    }
    
    /** Converts profit/loss to account currency */
    public static BigDecimal getProfitLossValueInAccountCurrency(BigDecimal profitLoss, 
            AccountStatement accountStatement, Instrument instrument) {
    	// Null input, a missing account state or any exception during conversion all yield null,
    	// so callers must handle null.
    	if (profitLoss == null) {
    		return null;
    	}
        AccountInfoMessage accountInfoMessage = accountStatement.getLastAccountState();
        if (accountInfoMessage == null) {
            LOGGER.debug("Error while getting account currency");
            return null;
        }
        try {
            // The account currency serves as both target currencies, and the rates come from the
            // account's instrument quotes.
            ICurrency accountCurrency = JFCurrency.getInstance(accountInfoMessage.getCurrency());

            CurrencyConverter converter = GreedContext.get(GreedContext.CURRENCY_CONVERTER);
            
            return converter.convertProfitLoss(profitLoss, 
                    instrument.getSecondaryJFCurrency(), accountCurrency, accountCurrency, 
                    accountInfoMessage.getInstrQuote(), accountStatement.getCurrencyPrecision());
        } catch (Exception exc) {
            LOGGER.debug("Unable to calculate PL", exc);
            return null;
        }
        
    }
    
    public static BigDecimal getSecondaryAmount(Position position) {
        BigDecimal amount = position.getAmount();
        BigDecimal priceOpen = position.getPriceOpen();

        // For example, amount 1000 at open price 1.25 gives 1250; a LONG position returns -1250,
        // and any other side keeps 1250.
        BigDecimal secondaryAmount = amount.multiply(priceOpen);
        if (ObjectUtils.isEqual(position.getPositionSide(), PositionSide.LONG)) {
            secondaryAmount = secondaryAmount.negate();
        }
        return secondaryAmount;
    }
    
    /**
     * This is the same sign rule as getSecondaryAmount, but valued at the client's initial price
     * instead of the open price.
     */
    public static BigDecimal getSecondaryAmountAtClientInitialPrice(Position position) {
        BigDecimal amount = position.getAmount();
        BigDecimal priceClientInitial = position.getPriceClientInitial();

        BigDecimal secondaryAmount = amount.multiply(priceClientInitial);
        if (ObjectUtils.isEqual(position.getPositionSide(), PositionSide.LONG)) {
            secondaryAmount = secondaryAmount.negate();
        }
        return secondaryAmount;
    }

    
    /** Merge selected order groups, but first validate the selection
     * @param mergeOrderGroupIdList groups to merge, identified by groupIds.
     * @return validation result
     */
    public static MergeValidationResultCode mergePositions(Set<String> mergeOrderGroupIdList) {
        // Group lookups and event publishing must run on the Swing event dispatch thread.
        GuiUtilsAndConstants.ensureEventDispatchThread();

        // validate: all order groups are OK for merging
        // validate 1 and 2 : there is no state or instrument mismatch in group
        String assumedMergedOrderGroupInstrument = null;
        // The checks stop at the first failing group. An empty set passes every check and still
        // publishes the merge action.
        for (String selectedOrderGroupId : mergeOrderGroupIdList) {
            OrderGroupMessage orderGroup = GreedContext.getOrderGroupUpdateManager().getGroup(selectedOrderGroupId);
            // unknown groups are skipped
            if (orderGroup == null) {
                LOGGER.debug("contains conditionals (or executing/pending) : " + selectedOrderGroupId);
                continue;
            }
            // validate 1 : there is no waiting open
            if (containsConditionals(orderGroup)) {
                LOGGER.debug("contains conditionals (or executing/pending) : " + selectedOrderGroupId);
                return MergeValidationResultCode.CONDITIONALS_PRESENT;
            }
            
            // validate 2 : all instruments must match
            String selectedOrderGroupInstrument = orderGroup.getInstrument();
            // The first known group's instrument becomes the reference that every later group must
            // match.
            if (assumedMergedOrderGroupInstrument == null) {
                assumedMergedOrderGroupInstrument = selectedOrderGroupInstrument;
            }
            if (!assumedMergedOrderGroupInstrument.equals(selectedOrderGroupInstrument)) {
                LOGGER.debug("instruments do not match: " + assumedMergedOrderGroupInstrument + " vs. " + selectedOrderGroupInstrument);
                return MergeValidationResultCode.NO_INSTRUMENT_MATCH;
            }
        }

        // submit the job
        MergePositionsAction mergeAction = new MergePositionsAction(OrdersTablesUtils.class, mergeOrderGroupIdList);
        // The merge runs asynchronously through the published event; OK only means the validation
        // passed.
        GreedContext.publishEvent(mergeAction);
        return MergeValidationResultCode.OK;
    }
    
    /**
     * Returns true at the first order that is still in progress. The checks are: executing or
     * pending state, an offer that is neither filled nor cancelled, or an open order that is
     * neither filled nor rejected. A group whose orders are all closed returns false.
     */
    private static boolean containsConditionals(OrderGroupMessage orderGroup) {
        final String orderGroupId = orderGroup.getOrderGroupId();
        for (OrderMessage o : orderGroup.getOrders()) {

            // 1 : an order exists in executing / waiting open state
            if (OrderState.EXECUTING.equals(o.getState())) {
                LOGGER.debug("existing order in EXECUTING status");
                return true;
            }
            if (OrderState.PENDING.equals(o.getState())) {
                LOGGER.debug("existing order in PENDING status");
                return true;
            }

            // 2 : an offer is -not- cancelled/filled
            if (o.isPlaceOffer() && !(OrderState.FILLED.equals(o.getState()) || OrderState.CANCELLED.equals(o.getState()))) {
                LOGGER.debug("MERGE: CC: offer filled//cancelled " + orderGroupId);
                return true;
            }

            // 3 : an open is -not- filled/rejected
            if (OrderDirection.OPEN.equals(o.getDirection()) && !(OrderState.FILLED.equals(o.getState()) || OrderState.REJECTED.equals(o.getState()))) {
                LOGGER.debug("MERGE: CC: open/ !filled/rejected   " + orderGroupId + " state:" + o.getState());
                return true;
            }
        }

        return false;
    }

}
