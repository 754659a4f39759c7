package com.dalralix.api;

/**
 * An order or, once filled, a position.
 */
public interface IOrder {

    /** Life cycle of an order: CREATED, OPENED (accepted, pending), FILLED (a position), then CLOSED or CANCELED. */
    enum State {
        CREATED, OPENED, FILLED, CLOSED, CANCELED
    }

    String getId();

    String getLabel();

    Instrument getInstrument();

    IEngine.OrderCommand getOrderCommand();

    boolean isLong();

    State getState();

    double getAmount();

    double getOpenPrice();

    double getClosePrice();

    double getStopLossPrice();

    double getTakeProfitPrice();

    long getCreationTime();

    long getFillTime();

    long getCloseTime();

    IOrderComponent getEntryOrder();

    IStopLossOrder getStopLossOrder();

    ITakeProfitOrder getTakeProfitOrder();

    /** Whether the order is grouped with another one so that filling one cancels the other. */
    boolean isOCO();

    IOrderComponent getGroupedEntryOrder();

    IStopLossOrder getGroupedStopLossOrder();

    ITakeProfitOrder getGroupedTakeProfitOrder();

    /** Groups this pending order with another one (one cancels the other). */
    void groupToOco(IOrder order) throws JFException;

    void setStopLossPrice(double price) throws JFException;

    void setTakeProfitPrice(double price) throws JFException;

    /** Closes a position or cancels a pending order. */
    void close() throws JFException;

    /** Closes part of a position. */
    void close(double amount) throws JFException;

    /** Waits until the order reaches one of the states; the message that brought it, or null. */
    IMessage waitForUpdate(State... states) throws JFException;

    /** Waits up to timeout ms for the next change of the order; null when none came. */
    IMessage waitForUpdate(long timeoutMillis) throws JFException;
}
