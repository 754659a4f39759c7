package com.dalralix.api;

import java.util.List;

/**
 * Submits and finds orders.
 */
public interface IEngine {

    /**
     * Kind of an order. BUY and SELL are market orders; the LIMIT and STOP commands are pending
     * (conditional) orders (the _BYBID / _BYASK forms are triggered by the other price side);
     * PLACE_BID and PLACE_OFFER are bids and offers placed in the market at a price.
     */
    enum OrderCommand {
        BUY(true, false),
        SELL(false, false),
        BUYLIMIT(true, true),
        SELLLIMIT(false, true),
        BUYSTOP(true, true),
        SELLSTOP(false, true),
        BUYLIMIT_BYBID(true, true),
        SELLLIMIT_BYASK(false, true),
        BUYSTOP_BYBID(true, true),
        SELLSTOP_BYASK(false, true),
        PLACE_BID(true, false),
        PLACE_OFFER(false, false);

        private final boolean isLong;
        private final boolean conditional;

        OrderCommand(boolean isLong, boolean conditional) {
            this.isLong = isLong;
            this.conditional = conditional;
        }

        /** True for buying commands. */
        public boolean isLong() {
            return isLong;
        }

        /** True for the pending stop and limit commands. */
        public boolean isConditional() {
            return conditional;
        }
    }

    /** All orders and positions not yet closed or cancelled. */
    List<IOrder> getOrders() throws JFException;

    /** The order of an id, or null when there is none. */
    IOrder getOrderById(String orderId);

    /**
     * Submits an order.
     *
     * @param price entry price; 0 for a market order
     * @param slippage allowed slippage in pips, NaN for the default
     * @param stopLossPrice 0 for none
     * @param takeProfitPrice 0 for none
     */
    IOrder submitOrder(String label, Instrument instrument, OrderCommand orderCommand, double amount, double price,
            double slippage, double stopLossPrice, double takeProfitPrice) throws JFException;

    /** As the other form, with a good-till time (0 for good till cancelled) and a comment. */
    IOrder submitOrder(String label, Instrument instrument, OrderCommand orderCommand, double amount, double price,
            double slippage, double stopLossPrice, double takeProfitPrice, long goodTillTime, String comment)
            throws JFException;
}
