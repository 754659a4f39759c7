package com.dalralix.api.impl.connect.strategy;

import com.dalralix.api.ICurrency;
import com.dalralix.api.IEngine;
import com.dalralix.api.IMessage;
import com.dalralix.api.IOrder;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.impl.connect.PlatformMessageImpl;
import com.dalralix.charts.data.datacache.FeedDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The engine a strategy trades through. Market orders fill at once at the last tick (ask for
 * buys, bid for sells); conditional orders wait until a tick reaches their price; filled orders
 * close at their stop loss or take profit. Profit and loss go to the engine's account. The
 * messages of these events are queued until the task manager hands them to the strategy.
 */
public class TradingEngine implements IEngine {

    private static final Logger LOGGER = LoggerFactory.getLogger(TradingEngine.class);
    private static final AtomicLong ORDER_IDS = new AtomicLong();

    private final EngineAccount account;
    private final List<EngineOrder> orders = new CopyOnWriteArrayList<>();
    private final Map<Instrument, ITick> lastTicks = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<IMessage> messages = new ConcurrentLinkedQueue<>();
    private volatile long time;

    public TradingEngine(EngineAccount account) {
        this.account = account;
        account.attach(this);
    }

    public EngineAccount getAccount() {
        return account;
    }

    public ICurrency getAccountCurrency() {
        return account.getAccountCurrency();
    }

    /** The engine's time: that of the last tick, or now before any tick. */
    public long getTime() {
        return time > 0 ? time : System.currentTimeMillis();
    }

    public ITick getLastTick(Instrument instrument) {
        return lastTicks.get(instrument);
    }

    /** The engine's last tick of the instrument; before its first, the last one the feed has. */
    private ITick priceTick(Instrument instrument) {
        ITick tick = lastTicks.get(instrument);
        FeedDataProvider feed = FeedDataProvider.getDefaultInstance();
        return tick != null || feed == null ? tick : feed.getLastTick(instrument);
    }

    /** Makes an order; the tester makes its own kind. */
    protected EngineOrder createOrder(String id, String label, Instrument instrument, OrderCommand command,
            double amount, double price, double slippage, double stopLossPrice, double takeProfitPrice,
            long goodTillTime, String comment) {
        return new EngineOrder(this, id, label, instrument, command, amount, price, slippage, stopLossPrice,
                takeProfitPrice, goodTillTime, comment, getTime());
    }

    @Override
    public List<IOrder> getOrders() {
        List<IOrder> active = new ArrayList<>();
        for (EngineOrder order : orders) {
            if (isActive(order)) {
                active.add(order);
            }
        }
        return active;
    }

    /** Every order the engine made, closed and cancelled ones too. */
    public List<EngineOrder> getAllOrders() {
        return Collections.unmodifiableList(orders);
    }

    private static boolean isActive(IOrder order) {
        IOrder.State s = order.getState();
        return s == IOrder.State.CREATED || s == IOrder.State.OPENED || s == IOrder.State.FILLED;
    }

    @Override
    public IOrder getOrderById(String orderId) {
        for (EngineOrder order : orders) {
            if (order.getId().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    @Override
    public IOrder submitOrder(String label, Instrument instrument, OrderCommand orderCommand, double amount,
            double price, double slippage, double stopLossPrice, double takeProfitPrice) throws JFException {
        return submitOrder(label, instrument, orderCommand, amount, price, slippage, stopLossPrice, takeProfitPrice,
                0, null);
    }

    @Override
    public IOrder submitOrder(String label, Instrument instrument, OrderCommand orderCommand, double amount,
            double price, double slippage, double stopLossPrice, double takeProfitPrice, long goodTillTime,
            String comment) throws JFException {
        if (label == null || label.isEmpty() || !Character.isLetter(label.charAt(0))) {
            throw new JFException("Label must start with a letter: " + label);
        }
        if (instrument == null || orderCommand == null) {
            throw new JFException("Instrument and order command are required");
        }
        if (!(amount > 0)) {
            throw new JFException("Amount must be positive: " + amount);
        }
        for (EngineOrder order : orders) {
            if (isActive(order) && order.getLabel().equals(label)) {
                throw new JFException("Label not unique: " + label);
            }
        }
        if (orderCommand.isConditional() && !(price > 0)) {
            throw new JFException("A conditional order needs a price");
        }
        EngineOrder order = createOrder(label + "_" + ORDER_IDS.incrementAndGet(), label, instrument, orderCommand,
                amount, price, slippage, stopLossPrice, takeProfitPrice, goodTillTime, comment);
        orders.add(order);
        accept(order);
        return order;
    }

    /** Lists an order that was made elsewhere (the trading server's engine takes in the account's). */
    void adopt(EngineOrder order) {
        orders.add(order);
    }

    /** Takes a new order: it waits, or fills at once at the last tick; without a price it is rejected. */
    void accept(EngineOrder order) {
        OrderCommand orderCommand = order.getOrderCommand();
        ITick tick = lastTicks.get(order.getInstrument());
        if (!orderCommand.isConditional() && orderCommand != OrderCommand.PLACE_BID
                && orderCommand != OrderCommand.PLACE_OFFER && tick == null) {
            order.cancelled(getTime());
            post(IMessage.Type.ORDER_SUBMIT_REJECTED, order, null, "No price for " + order.getInstrument());
            return;
        }
        order.setState(IOrder.State.OPENED);
        post(IMessage.Type.ORDER_SUBMIT_OK, order, null, null);
        if (tick != null) {
            process(order, tick);
        }
    }

    /** Takes a tick: fills, stops and takes profit of the instrument's orders. */
    public void onTick(Instrument instrument, ITick tick) {
        lastTicks.put(instrument, tick);
        time = Math.max(time, tick.getTime());
        for (EngineOrder order : orders) {
            if (order.getInstrument() == instrument && isActive(order)) {
                process(order, tick);
            }
        }
    }

    void process(EngineOrder order, ITick tick) {
        if (order.getState() == IOrder.State.OPENED) {
            if (order.getGoodTillTime() > 0 && tick.getTime() > order.getGoodTillTime()) {
                order.cancelled(getTime());
                post(IMessage.Type.ORDER_CLOSE_OK, order, null, "Order expired");
                return;
            }
            if (triggered(order, tick)) {
                fill(order, tick);
            }
        } else if (order.getState() == IOrder.State.FILLED) {
            double closing = order.isLong() ? tick.getBid() : tick.getAsk();
            double sl = order.getStopLossPrice();
            double tp = order.getTakeProfitPrice();
            if (sl > 0 && (order.isLong() ? closing <= sl : closing >= sl)) {
                closeAt(order, order.getAmount(), closing, IMessage.Reason.ORDER_CLOSED_BY_SL);
            } else if (tp > 0 && (order.isLong() ? closing >= tp : closing <= tp)) {
                closeAt(order, order.getAmount(), closing, IMessage.Reason.ORDER_CLOSED_BY_TP);
            }
        }
    }

    private static boolean triggered(EngineOrder order, ITick tick) {
        double p = order.getRequestedPrice();
        switch (order.getOrderCommand()) {
            case BUY:
            case SELL:
                return true;
            case BUYLIMIT:
            case PLACE_BID:
                return tick.getAsk() <= p;
            case SELLLIMIT:
            case PLACE_OFFER:
                return tick.getBid() >= p;
            case BUYSTOP:
                return tick.getAsk() >= p;
            case SELLSTOP:
                return tick.getBid() <= p;
            case BUYLIMIT_BYBID:
                return tick.getBid() <= p;
            case SELLLIMIT_BYASK:
                return tick.getAsk() >= p;
            case BUYSTOP_BYBID:
                return tick.getBid() >= p;
            case SELLSTOP_BYASK:
                return tick.getAsk() <= p;
            default:
                return false;
        }
    }

    private void fill(EngineOrder order, ITick tick) {
        double price = order.isLong() ? tick.getAsk() : tick.getBid();
        OrderCommand c = order.getOrderCommand();
        // A limit (or placed) order never fills at a worse price than its own.
        if (c == OrderCommand.BUYLIMIT || c == OrderCommand.PLACE_BID) {
            price = Math.min(price, order.getRequestedPrice());
        } else if (c == OrderCommand.SELLLIMIT || c == OrderCommand.PLACE_OFFER) {
            price = Math.max(price, order.getRequestedPrice());
        }
        order.filled(price, tick.getTime());
        post(IMessage.Type.ORDER_FILL_OK, order, null, null);
        IOrder partner = order.getOcoPartner();
        if (partner instanceof EngineOrder && partner.getState() == IOrder.State.OPENED) {
            ((EngineOrder) partner).cancelled(getTime());
            post(IMessage.Type.ORDER_CLOSE_OK, partner, null, "Cancelled by OCO order " + order.getId());
        }
    }

    /** Closes a filled order (or part of it) at the market, or cancels a waiting one. */
    void close(EngineOrder order, double amount) throws JFException {
        IOrder.State state = order.getState();
        if (state == IOrder.State.OPENED || state == IOrder.State.CREATED) {
            order.cancelled(getTime());
            post(IMessage.Type.ORDER_CLOSE_OK, order, null, null);
            return;
        }
        if (state != IOrder.State.FILLED) {
            post(IMessage.Type.ORDER_CLOSE_REJECTED, order, null, "Order is " + state);
            throw new JFException("Order " + order.getId() + " is " + state);
        }
        if (!(amount > 0) || amount > order.getAmount() + 1e-9) {
            post(IMessage.Type.ORDER_CLOSE_REJECTED, order, null, "Wrong amount " + amount);
            throw new JFException("Wrong amount to close: " + amount);
        }
        closeAt(order, Math.min(amount, order.getAmount()), getClosingPrice(order), null);
    }

    private void closeAt(EngineOrder order, double amount, double price, IMessage.Reason reason) {
        double diff = order.isLong() ? price - order.getOpenPrice() : order.getOpenPrice() - price;
        double profit = convert(diff * amount * EngineOrder.UNITS_PER_AMOUNT, order.getInstrument().getSecondaryJFCurrency());
        order.closed(amount, price, getTime(), profit);
        account.addToBalance(profit);
        post(IMessage.Type.ORDER_CLOSE_OK, order, reason == null ? null : EnumSet.of(reason), null);
    }

    void orderChanged(EngineOrder order, IMessage.Type type) {
        post(type, order, null, null);
        ITick tick = lastTicks.get(order.getInstrument());
        if (tick != null) {
            process(order, tick);
        }
    }

    /** The price the order would close at now: bid for longs, ask for shorts; 0 with no price. */
    public double getClosingPrice(IOrder order) {
        ITick tick = priceTick(order.getInstrument());
        return tick == null ? 0 : order.isLong() ? tick.getBid() : tick.getAsk();
    }

    /** Floating profit or loss of the filled orders, in the account's currency. */
    public double getFloatingProfitLoss() {
        double sum = 0;
        for (EngineOrder order : orders) {
            if (order.getState() == IOrder.State.FILLED) {
                sum += convert(order.getFloatingProfitLoss(getClosingPrice(order)),
                        order.getInstrument().getSecondaryJFCurrency());
            }
        }
        return sum;
    }

    /** Value of the filled orders' amounts, in the account's currency. */
    public double getExposure() {
        double sum = 0;
        for (EngineOrder order : orders) {
            if (order.getState() == IOrder.State.FILLED) {
                sum += convert(order.getAmountInUnits() * order.getOpenPrice(), order.getInstrument().getSecondaryJFCurrency());
            }
        }
        return sum;
    }

    /**
     * Converts a value to the account's currency at the last prices of a pair of the two
     * currencies; unchanged (logged) when there is no such price.
     */
    public double convert(double value, ICurrency from) {
        double converted = convertAtPrice(value, from);
        return Double.isNaN(converted) ? value : converted;
    }

    /** As {@link #convert}, but NaN when there is no price to convert with. */
    double convertAtPrice(double value, ICurrency from) {
        String target = getAccountCurrency().getCurrencyCode();
        if (value == 0 || from.getCurrencyCode().equals(target)) {
            return value;
        }
        for (Instrument instrument : Instrument.values()) {
            ITick tick = priceTick(instrument);
            if (tick == null) {
                continue;
            }
            String primary = instrument.getPrimaryJFCurrency().getCurrencyCode();
            String secondary = instrument.getSecondaryJFCurrency().getCurrencyCode();
            if (primary.equals(from.getCurrencyCode()) && secondary.equals(target)) {
                return value * tick.getBid();
            }
            if (primary.equals(target) && secondary.equals(from.getCurrencyCode())) {
                return value / tick.getAsk();
            }
        }
        LOGGER.debug("No price to convert {} to {}", from.getCurrencyCode(), target);
        return Double.NaN;
    }

    void post(IMessage.Type type, IOrder order, Set<IMessage.Reason> reasons, String content) {
        IMessage message = new PlatformMessageImpl(type, order, reasons == null ? EnumSet.noneOf(IMessage.Reason.class)
                : reasons, content, getTime());
        messages.add(message);
        if (order instanceof EngineOrder) {
            ((EngineOrder) order).setLastMessage(message);
        }
    }

    /** Takes the messages queued since the last call. */
    public List<IMessage> drainMessages() {
        List<IMessage> list = new ArrayList<>();
        for (IMessage m; (m = messages.poll()) != null; ) {
            list.add(m);
        }
        return list;
    }
}
