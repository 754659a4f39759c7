package com.dalralix.api.impl.connect.strategy;

import com.dalralix.api.IEngine;
import com.dalralix.api.IMessage;
import com.dalralix.api.IOrder;
import com.dalralix.api.IOrderComponent;
import com.dalralix.api.IStopLossOrder;
import com.dalralix.api.ITakeProfitOrder;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * An order of the strategy engine. Amounts are in millions of the instrument's base currency, as
 * strategies give them; prices are those the engine filled and closed it at.
 */
public class EngineOrder implements IOrder {

    /** Units of base currency per amount of 1. */
    public static final double UNITS_PER_AMOUNT = 1_000_000d;

    private final TradingEngine engine;
    private final String id;
    private final String label;
    private final Instrument instrument;
    private final IEngine.OrderCommand orderCommand;
    private final double requestedPrice;
    private final double slippage;
    private final long goodTillTime;
    private final String comment;
    private final long creationTime;

    private volatile State state = State.CREATED;
    private double amount;
    private double closedAmount;
    private double openPrice;
    private double closePrice;
    private double stopLossPrice;
    private double takeProfitPrice;
    private long fillTime;
    private long closeTime;
    /** Profit or loss of the closed part, in the account's currency. */
    private double realizedProfitLoss;
    private double commission;
    private IOrder ocoPartner;
    private IMessage lastMessage;

    protected EngineOrder(TradingEngine engine, String id, String label, Instrument instrument,
            IEngine.OrderCommand orderCommand, double amount, double price, double slippage, double stopLossPrice,
            double takeProfitPrice, long goodTillTime, String comment, long creationTime) {
        this.engine = engine;
        this.id = id;
        this.label = label;
        this.instrument = instrument;
        this.orderCommand = orderCommand;
        this.amount = amount;
        this.requestedPrice = price;
        this.slippage = slippage;
        this.stopLossPrice = stopLossPrice;
        this.takeProfitPrice = takeProfitPrice;
        this.goodTillTime = goodTillTime;
        this.comment = comment;
        this.creationTime = creationTime;
    }

    public TradingEngine getEngine() {
        return engine;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public Instrument getInstrument() {
        return instrument;
    }

    @Override
    public IEngine.OrderCommand getOrderCommand() {
        return orderCommand;
    }

    @Override
    public boolean isLong() {
        return orderCommand.isLong();
    }

    @Override
    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    @Override
    public synchronized double getAmount() {
        return amount;
    }

    public double getAmountInUnits() {
        return getAmount() * UNITS_PER_AMOUNT;
    }

    /** Amount closed so far. */
    public synchronized double getClosedAmount() {
        return closedAmount;
    }

    /** The price asked for (the entry level of a conditional order; 0 for market). */
    public double getRequestedPrice() {
        return requestedPrice;
    }

    public double getSlippage() {
        return slippage;
    }

    /** The fill price; a waiting order's is the price it was placed at. */
    @Override
    public synchronized double getOpenPrice() {
        return state == State.FILLED || state == State.CLOSED ? openPrice : requestedPrice;
    }

    @Override
    public synchronized double getClosePrice() {
        return closePrice;
    }

    @Override
    public synchronized double getStopLossPrice() {
        return stopLossPrice;
    }

    @Override
    public synchronized double getTakeProfitPrice() {
        return takeProfitPrice;
    }

    @Override
    public long getCreationTime() {
        return creationTime;
    }

    @Override
    public synchronized long getFillTime() {
        return fillTime;
    }

    @Override
    public synchronized long getCloseTime() {
        return closeTime;
    }

    public String getComment() {
        return comment;
    }

    public long getGoodTillTime() {
        return goodTillTime;
    }

    synchronized void filled(double price, long time) {
        openPrice = price;
        fillTime = time;
        state = State.FILLED;
    }

    /**
     * Closes (part of) the amount at the price; returns the profit or loss of that part in pips. A
     * closed order keeps the amount its last close took.
     */
    synchronized void closed(double closeAmount, double price, long time, double profitLossInAccountCurrency) {
        closedAmount += closeAmount;
        closePrice = price;
        closeTime = time;
        realizedProfitLoss += profitLossInAccountCurrency;
        if (amount - closeAmount <= 0) {
            state = State.CLOSED;
        } else {
            amount -= closeAmount;
        }
    }

    /** Cancels the waiting order at the time. */
    synchronized void cancelled(long time) {
        state = State.CANCELED;
        closeTime = time;
    }

    /** Takes the stop loss and take profit an order made elsewhere has now (0: none). */
    synchronized void exitsChanged(double stopLossPrice, double takeProfitPrice) {
        this.stopLossPrice = stopLossPrice;
        this.takeProfitPrice = takeProfitPrice;
    }

    synchronized void addCommission(double value) {
        commission += value;
    }

    /** Commission charged, in the account's currency. */
    public synchronized double getCommission() {
        return commission;
    }

    /** Profit or loss realized by closing, in the account's currency. */
    public synchronized double getRealizedProfitLoss() {
        return realizedProfitLoss;
    }

    /** Profit or loss in pips: to the close price once closed, else to the price it would close at. */
    public synchronized double getProfitLossInPips() {
        if (state == State.CLOSED) {
            return priceDifference(closePrice) / instrument.getPipValue();
        }
        if (state == State.FILLED) {
            return priceDifference(engine.getClosingPrice(this)) / instrument.getPipValue();
        }
        return 0;
    }

    private double priceDifference(double price) {
        return isLong() ? price - openPrice : openPrice - price;
    }

    /** Unrealized profit or loss of the open amount at the price, in the instrument's quote currency. */
    synchronized double getFloatingProfitLoss(double price) {
        return state == State.FILLED ? priceDifference(price) * amount * UNITS_PER_AMOUNT : 0;
    }

    @Override
    public IOrderComponent getEntryOrder() {
        return orderCommand.isConditional() ? new Component(orderCommand, null) : null;
    }

    @Override
    public IStopLossOrder getStopLossOrder() {
        return getStopLossPrice() > 0 ? new Component(closingCommand(), id + "_SL") : null;
    }

    @Override
    public ITakeProfitOrder getTakeProfitOrder() {
        return getTakeProfitPrice() > 0 ? new Component(closingCommand(), id + "_TP") : null;
    }

    private IEngine.OrderCommand closingCommand() {
        return isLong() ? IEngine.OrderCommand.SELL : IEngine.OrderCommand.BUY;
    }

    @Override
    public synchronized boolean isOCO() {
        return ocoPartner != null;
    }

    @Override
    public synchronized IOrderComponent getGroupedEntryOrder() {
        return ocoPartner == null ? null : ocoPartner.getEntryOrder();
    }

    @Override
    public synchronized IStopLossOrder getGroupedStopLossOrder() {
        return ocoPartner == null ? null : ocoPartner.getStopLossOrder();
    }

    @Override
    public synchronized ITakeProfitOrder getGroupedTakeProfitOrder() {
        return ocoPartner == null ? null : ocoPartner.getTakeProfitOrder();
    }

    /** The order cancelled when this one fills. */
    synchronized IOrder getOcoPartner() {
        return ocoPartner;
    }

    @Override
    public void groupToOco(IOrder order) throws JFException {
        if (!(order instanceof EngineOrder) || order == this) {
            throw new JFException("Order " + order + " can't be grouped with " + id);
        }
        EngineOrder other = (EngineOrder) order;
        if (state != State.OPENED || other.getState() != State.OPENED) {
            throw new JFException("Only waiting conditional orders can be grouped to OCO");
        }
        synchronized (this) {
            ocoPartner = other;
        }
        synchronized (other) {
            other.ocoPartner = this;
        }
    }

    @Override
    public void setStopLossPrice(double price) throws JFException {
        checkActive();
        synchronized (this) {
            stopLossPrice = price;
        }
        engine.orderChanged(this, IMessage.Type.STOP_LOSS_LEVEL_CHANGED);
    }

    @Override
    public void setTakeProfitPrice(double price) throws JFException {
        checkActive();
        synchronized (this) {
            takeProfitPrice = price;
        }
        engine.orderChanged(this, IMessage.Type.ORDER_CHANGED_OK);
    }

    private void checkActive() throws JFException {
        if (state == State.CLOSED || state == State.CANCELED) {
            throw new JFException("Order " + id + " is " + state);
        }
    }

    @Override
    public void close() throws JFException {
        close(getAmount());
    }

    @Override
    public void close(double closeAmount) throws JFException {
        engine.close(this, closeAmount);
    }

    synchronized void setLastMessage(IMessage message) {
        lastMessage = message;
        notifyAll();
    }

    @Override
    public IMessage waitForUpdate(State... states) throws JFException {
        List<State> wanted = Arrays.asList(states);
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        synchronized (this) {
            while (!wanted.isEmpty() && !wanted.contains(state)) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    return null;
                }
                waitQuietly(left);
            }
            return lastMessage;
        }
    }

    /** Waits for the order's next message; one cancelled or closed has none to come: its last one at once. */
    @Override
    public IMessage waitForUpdate(long timeoutMillis) throws JFException {
        synchronized (this) {
            IMessage before = lastMessage;
            long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
            while (lastMessage == before && state != State.CANCELED && state != State.CLOSED) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    return null;
                }
                waitQuietly(left);
            }
            return lastMessage;
        }
    }

    private void waitQuietly(long nanos) throws JFException {
        try {
            TimeUnit.NANOSECONDS.timedWait(this, nanos);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new JFException("Interrupted while waiting for " + id, e);
        }
    }

    @Override
    public String toString() {
        return "[" + label + "]-" + state + "-" + orderCommand + " " + amount + " " + instrument + " @ " + openPrice;
    }

    /** The entry, stop loss or take profit part of the order. */
    private final class Component implements IStopLossOrder, ITakeProfitOrder {
        private final IEngine.OrderCommand command;
        private final String componentId;

        Component(IEngine.OrderCommand command, String componentId) {
            this.command = command;
            this.componentId = componentId;
        }

        @Override
        public String getId() {
            return componentId;
        }

        @Override
        public IEngine.OrderCommand getOrderCommand() {
            return command;
        }

        @Override
        public double getAmount() {
            return EngineOrder.this.getAmount();
        }

        @Override
        public long getGoodTillTime() {
            return goodTillTime;
        }

        @Override
        public String getComment() {
            return comment;
        }

        /**
         * Cancels the entry (the whole waiting order), or removes the stop loss / take profit; those
         * of an order that was cancelled or closed went with it, also when the server's word on that
         * comes while this runs.
         */
        @Override
        public void cancel() throws JFException {
            if (componentId == null) {
                close();
                return;
            }
            try {
                if (componentId.endsWith("_SL")) {
                    setStopLossPrice(0);
                } else {
                    setTakeProfitPrice(0);
                }
            } catch (JFException e) {
                if (state != State.CANCELED && state != State.CLOSED) {
                    throw e;
                }
            }
        }

        @Override
        public IMessage waitForUpdate(long timeoutMillis) throws JFException {
            return EngineOrder.this.waitForUpdate(timeoutMillis);
        }
    }
}
