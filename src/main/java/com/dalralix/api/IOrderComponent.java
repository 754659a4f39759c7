package com.dalralix.api;

/**
 * One part of an order: its entry, its stop loss or its take profit.
 */
public interface IOrderComponent {

    IEngine.OrderCommand getOrderCommand();

    double getAmount();

    /** Time the component expires, 0 when it does not. */
    long getGoodTillTime();

    String getComment();

    /** Asks the server to cancel the component. */
    void cancel() throws JFException;

    /** Waits up to timeout ms for the next change; null when none came. */
    IMessage waitForUpdate(long timeoutMillis) throws JFException;
}
