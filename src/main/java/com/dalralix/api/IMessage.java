package com.dalralix.api;

import java.util.Set;

/**
 * A message the platform sends a strategy: an order event or a notice.
 */
public interface IMessage {

    /** What happened. */
    enum Type {
        ORDER_SUBMIT_OK, ORDER_SUBMIT_REJECTED,
        ORDER_FILL_OK, ORDER_FILL_REJECTED,
        ORDER_CHANGED_OK, ORDER_CHANGED_REJECTED,
        STOP_LOSS_LEVEL_CHANGED,
        ORDER_CLOSE_OK, ORDER_CLOSE_REJECTED,
        STRATEGY_BROADCAST
    }

    /** Why an order event happened. */
    enum Reason {
        ORDER_CLOSED_BY_SL, ORDER_CLOSED_BY_TP
    }

    Type getType();

    /** The order concerned; null for messages about no order. */
    IOrder getOrder();

    Set<Reason> getReasons();
}
