/*
 * Places and follows a strategy's orders on the trading server, and takes in the account's other
 * orders. accept sends an order's entry, stop loss and take profit as one group and waits for the
 * answer. close and orderChanged send cancels, market closes and exit changes for groups already
 * seen. Nothing is filled, cancelled or closed locally; those changes are booked only when
 * onServerMessage hands in the server's updated group. That update is stored in groups, which
 * close and orderChanged read, so they refuse an order the server has not reported yet. Balance
 * and leverage come from the account information.
 */
package com.dalralix.api.impl.connect.strategy;

import com.dalralix.api.IMessage;
import com.dalralix.api.IOrder;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.StopDirection;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.msg.system.ErrorResponseMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The engine of a strategy that trades on the trading server. Orders go to the server as order
 * groups through the transport session (the group carries the engine order's id as its external
 * id); fills, stop losses, take profits, closes and cancels come back as the server's order group
 * updates, and the balance as its account information. The account's other orders (placed in the
 * platform or by another engine) are taken in from their groups, with the group id as their id,
 * and are followed, closed and changed the same way. Prices and conversions are those of the
 * ticks the engine is given.
 */
public class ServerTradingEngine extends TradingEngine {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerTradingEngine.class);
    /** How long a request waits for the server's answer, s. */
    private static final long REQUEST_TIMEOUT = 10;

    /**
     * Read again on every request, so each request uses the session of that moment, or fails when
     * there is none.
     */
    private final Supplier<TransportClient> transport;
    /** The server's last state of each order's group. */
    private final Map<EngineOrder, OrderGroupMessage> groups = new ConcurrentHashMap<>();

    public ServerTradingEngine(EngineAccount account, Supplier<TransportClient> transport) {
        super(account);
        this.transport = transport;
    }

    /** Sends the order's group (its entry with the stop loss and take profit). */
    @Override
    void accept(EngineOrder order) {
        String instrument = order.getInstrument().getName();
        OrderMessageExt opening = new OrderMessageExt();
        opening.setInstrument(instrument);
        opening.setDirection(OrderDirection.OPEN);
        opening.setSide(order.isLong() ? OrderSide.BUY : OrderSide.SELL);
        opening.setAmount(units(order.getAmount()));
        opening.setExternalSysId(order.getId());
        // With no requested price, the client price is the side the order trades at: ask to buy,
        // bid to sell; with no tick either, none is set.
        ITick tick = getLastTick(order.getInstrument());
        if (order.getRequestedPrice() > 0) {
            opening.setPriceClient(BigDecimal.valueOf(order.getRequestedPrice()));
        } else if (tick != null) {
            opening.setPriceClient(BigDecimal.valueOf(order.isLong() ? tick.getAsk() : tick.getBid()));
        }
        // Conditional orders also carry the requested price as their trigger (price stop).
        if (order.getOrderCommand().isConditional()) {
            opening.setPriceStop(BigDecimal.valueOf(order.getRequestedPrice()));
        }
        List<OrderMessageExt> orders = new ArrayList<>();
        orders.add(opening);
        if (order.getStopLossPrice() > 0) {
            orders.add(exit(order, true, order.getStopLossPrice()));
        }
        if (order.getTakeProfitPrice() > 0) {
            orders.add(exit(order, false, order.getTakeProfitPrice()));
        }
        OrderGroupMessage group = new OrderGroupMessage();
        group.setInstrument(instrument);
        group.setExternalSysId(order.getId());
        group.setOrders(orders);
        // Blocks the caller for up to REQUEST_TIMEOUT seconds; a missing session, a timeout or the
        // server's error all come back as the refusal text.
        String error = request(group);
        if (error != null) {
            // A refused order ends as cancelled. A group accepted here is not yet in groups; it is
            // filed when the server's update arrives.
            order.cancelled(getTime());
            post(IMessage.Type.ORDER_SUBMIT_REJECTED, order, null, error);
            return;
        }
        accepted(order);
    }

    /** The server fills and closes; ticks only give prices. */
    @Override
    void process(EngineOrder order, ITick tick) {
    }

    /** Cancels a waiting order, or closes (part of) a filled one at the market, on the server. */
    @Override
    void close(EngineOrder order, double amount) throws JFException {
        // Null until the server has reported the order's group; close is then refused with "Order
        // is …".
        OrderGroupMessage group = groups.get(order);
        IOrder.State state = order.getState();
        String error;
        // A waiting order is cancelled by setting its group's entry to CANCELLED; the cancel is
        // booked when the update comes back.
        if ((state == IOrder.State.OPENED || state == IOrder.State.CREATED) && group != null) {
            OrderMessageExt cancel = new OrderMessageExt();
            cancel.setOrderGroupId(group.getOrderGroupId());
            cancel.setOrderId(entry(group).getOrderId());
            cancel.setState(OrderState.CANCELLED);
            error = request(cancel);
        } else if (state == IOrder.State.FILLED && group != null) {
            // Both NaN and non-positive amounts fail the first test. The 1e-9 leeway accepts float
            // noise: 0.30000000000000004 against 0.3 passes and is clipped to 0.3 below.
            if (!(amount > 0) || amount > order.getAmount() + 1e-9) {
                error = "Wrong amount " + amount;
            } else {
                OrderMessageExt closing = new OrderMessageExt();
                closing.setDirection(OrderDirection.CLOSE);
                // A close trades the opposite side at the current closing price. Nothing is booked
                // here; closedOnServer does it when the group shrinks.
                closing.setSide(order.isLong() ? OrderSide.SELL : OrderSide.BUY);
                closing.setAmount(units(Math.min(amount, order.getAmount())));
                closing.setPriceClient(BigDecimal.valueOf(getClosingPrice(order)));
                OrderGroupMessage request = new OrderGroupMessage();
                request.setOrderGroupId(group.getOrderGroupId());
                request.setInstrument(group.getInstrument());
                request.setOrders(new ArrayList<>(List.of(closing)));
                error = request(request);
            }
        } else {
            error = "Order is " + state;
        }
        // The rejection message goes out before the exception, so the runnable sees it even when
        // the caller swallows the exception.
        if (error != null) {
            post(IMessage.Type.ORDER_CLOSE_REJECTED, order, null, error);
            throw new JFException("Order " + order.getId() + " not closed: " + error);
        }
    }

    /** Moves, adds or removes the stop loss or take profit on the server. */
    @Override
    void orderChanged(EngineOrder order, IMessage.Type type) {
        OrderGroupMessage group = groups.get(order);
        if (group == null) {
            post(IMessage.Type.ORDER_CHANGED_REJECTED, order, null, "Order " + order.getId() + " is not on the server yet");
            return;
        }
        // Any type other than STOP_LOSS_LEVEL_CHANGED is handled as a take profit change.
        boolean stopLoss = type == IMessage.Type.STOP_LOSS_LEVEL_CHANGED;
        double price = stopLoss ? order.getStopLossPrice() : order.getTakeProfitPrice();
        OrderMessageExt existing = null;
        for (OrderMessageExt o : group.getOrders()) {
            // The last waiting exit of the kind in the group is the one changed.
            if (o.getState() == OrderState.PENDING && (stopLoss ? o.isStopLoss() : o.isTakeProfit())) {
                existing = o;
            }
        }
        OrderMessageExt change;
        if (existing != null) {
            change = new OrderMessageExt();
            change.setOrderId(existing.getOrderId());
            change.setOrderGroupId(group.getOrderGroupId());
            // A positive price moves the existing exit; zero or less cancels it on the server.
            if (price > 0) {
                change.setPriceStop(BigDecimal.valueOf(price));
            } else {
                change.setState(OrderState.CANCELLED);
            }
        } else if (price > 0) {
            change = exit(order, stopLoss, price);
            change.setOrderGroupId(group.getOrderGroupId());
        } else {
            // Removing an exit that the server does not hold needs no request and is reported as
            // done.
            post(type, order, null, null);
            return;
        }
        String error = request(change);
        post(error == null ? type : IMessage.Type.ORDER_CHANGED_REJECTED, order, null, error);
    }

    /**
     * Takes what the server sends: an order group update of one of the account's orders, or the
     * account's new balance and leverage.
     */
    public void onServerMessage(ProtocolMessage message) {
        if (message instanceof OrderGroupMessage) {
            onOrderGroup((OrderGroupMessage) message);
        } else if (message instanceof AccountInfoMessage) {
            AccountInfoMessage accountInfo = (AccountInfoMessage) message;
            // The base equity is the balance, without the open positions' profit or loss.
            if (accountInfo.getBaseEquity() != null) {
                // The base equity becomes the account balance; a missing value leaves it
                // unchanged.
                getAccount().setBalance(accountInfo.getBaseEquity().doubleValue());
            }
            if (accountInfo.getLeverage() != null) {
                getAccount().setLeverage(accountInfo.getLeverage());
            }
        }
    }

    /**
     * Matches a group update to its order and moves the order's state along with the server's
     * entry.
     */
    private void onOrderGroup(OrderGroupMessage group) {
        // An engine order is found through the external id the group carries; other groups are
        // looked up by group id or adopted.
        IOrder found = group.getExternalSysId() == null ? null : getOrderById(group.getExternalSysId());
        if (group.getOrders() == null) {
            return;
        }
        EngineOrder order = found instanceof EngineOrder ? (EngineOrder) found : knownOrAdopted(group);
        if (order == null) {
            return;
        }
        // Each update replaces the stored group, so close and orderChanged always work on the
        // latest server state.
        groups.put(order, group);
        OrderMessageExt entry = entry(group);
        if (entry == null) {
            return;
        }
        synchronized (order) {
            // The first update of an order still CREATED opens it and posts ORDER_SUBMIT_OK,
            // before any fill in the same update.
            accepted(order);
            // Only orders whose id is the group id take their exit levels from the server. Their
            // exits can be changed outside this engine.
            if (order.getId().equals(group.getOrderGroupId())) {
                order.exitsChanged(exitPrice(group, true), exitPrice(group, false));
            }
            IOrder.State state = order.getState();
            // Only a waiting order moves on: FILLED fills at the entry's client price, CANCELLED
            // and REJECTED cancel it, and each posts its own message.
            if (state == IOrder.State.OPENED) {
                if (entry.getState() == OrderState.FILLED) {
                    order.filled(entry.getPriceClient().doubleValue(), getTime());
                    post(IMessage.Type.ORDER_FILL_OK, order, null, null);
                } else if (entry.getState() == OrderState.CANCELLED) {
                    order.cancelled(getTime());
                    post(IMessage.Type.ORDER_CLOSE_OK, order, null, null);
                } else if (entry.getState() == OrderState.REJECTED) {
                    order.cancelled(getTime());
                    post(IMessage.Type.ORDER_FILL_REJECTED, order, null, null);
                }
            }
            // Also runs right after a fill in the same update, so a group that is already partly
            // closed is booked at once.
            if (order.getState() == IOrder.State.FILLED) {
                closedOnServer(order, group);
            }
        }
    }

    /**
     * The order of the group taken in before; else a new one for a group that still waits or
     * holds a position (none for a closed, cancelled or rejected one).
     */
    private synchronized EngineOrder knownOrAdopted(OrderGroupMessage group) {
        // Synchronized, so two updates of one group cannot both adopt it; a group is matched by
        // its group id.
        for (Map.Entry<EngineOrder, OrderGroupMessage> known : groups.entrySet()) {
            if (known.getValue().getOrderGroupId().equals(group.getOrderGroupId())) {
                return known.getKey();
            }
        }
        OrderMessageExt entry = entry(group);
        Instrument instrument = Instrument.fromString(group.getInstrument());
        BigDecimal position = positionUnits(group);
        boolean waiting = entry != null && entry.getState() != OrderState.FILLED && entry.getState() != OrderState.CANCELLED
                && entry.getState() != OrderState.REJECTED;
        // Filled groups with a net position of zero are fully closed and are not adopted.
        boolean holding = entry != null && entry.getState() == OrderState.FILLED && position.signum() != 0;
        if (instrument == null || !waiting && !holding) {
            return null;
        }
        boolean buy = entry.getSide() == OrderSide.BUY;
        OrderCommand command;
        if (entry.getPriceStop() == null) {
            command = buy ? OrderCommand.BUY : OrderCommand.SELL;
        } else if (entry.isPlaceOffer()) {
            command = buy ? OrderCommand.PLACE_BID : OrderCommand.PLACE_OFFER;
        } else if ((entry.getStopDirection() == StopDirection.LESS_ASK) == buy) {
            command = buy ? OrderCommand.BUYLIMIT : OrderCommand.SELLLIMIT;
        } else {
            command = buy ? OrderCommand.BUYSTOP : OrderCommand.SELLSTOP;
        }
        // Waiting orders are sized by their entry, held ones by what the position still holds.
        // Both are turned from units into order amount.
        BigDecimal units = waiting ? entry.getAmount() : position.abs();
        EngineOrder order = createOrder(group.getOrderGroupId(),
                group.getExternalSysId() != null ? group.getExternalSysId() : group.getOrderGroupId(), instrument, command,
                units.doubleValue() / EngineOrder.UNITS_PER_AMOUNT,
                entry.getPriceStop() == null ? 0 : entry.getPriceStop().doubleValue(), 0,
                exitPrice(group, true), exitPrice(group, false), 0, null);
        if (waiting) {
            order.setState(IOrder.State.OPENED);
        } else {
            // Held orders are filled at the entry's client price, at the entry's timestamp when
            // there is one.
            order.filled(entry.getPriceClient().doubleValue(), entry.getTimestamp() == null ? getTime() : entry.getTimestamp());
        }
        groups.put(order, group);
        adopt(order);
        return order;
    }

    /** The price of the group's waiting stop loss (or take profit); 0 without one. */
    private static double exitPrice(OrderGroupMessage group, boolean stopLoss) {
        for (OrderMessageExt o : group.getOrders()) {
            // The first waiting exit of the kind that has a price is taken.
            if (o.getState() == OrderState.PENDING && (stopLoss ? o.isStopLoss() : o.isTakeProfit()) && o.getPriceStop() != null) {
                return o.getPriceStop().doubleValue();
            }
        }
        return 0;
    }

    /** Books the part of a filled order that the server's position no longer holds. */
    private void closedOnServer(EngineOrder order, OrderGroupMessage group) {
        // Example: an order of 0.5 whose group still holds units worth 0.2 books 0.3 as closed. If
        // the position still matches the amount, nothing is booked.
        double left = positionUnits(group).abs().doubleValue() / EngineOrder.UNITS_PER_AMOUNT;
        double closedAmount = order.getAmount() - left;
        if (closedAmount <= 1e-9) {
            return;
        }
        OrderMessageExt last = null;
        for (OrderMessageExt o : group.getOrders()) {
            if (o.getState() == OrderState.FILLED && o.getDirection() == OrderDirection.CLOSE) {
                last = o;
            }
        }
        // The price is that of the last filled closing order in the group, or the current closing
        // price when there is none.
        double price = last != null && last.getPriceClient() != null ? last.getPriceClient().doubleValue() : getClosingPrice(order);
        double diff = order.isLong() ? price - order.getOpenPrice() : order.getOpenPrice() - price;
        // The profit is priced in the instrument's secondary currency and converted. Example: long
        // from 1.1000, closed at 1.1050, gives 0.0050 per unit times the closed units.
        double profit = convert(diff * closedAmount * EngineOrder.UNITS_PER_AMOUNT, order.getInstrument().getSecondaryJFCurrency());
        order.closed(closedAmount, price, getTime(), profit);
        // The reason is stop loss or take profit when the last close was one of them, and none for
        // a manual close.
        IMessage.Reason reason = last == null ? null : last.isStopLoss() ? IMessage.Reason.ORDER_CLOSED_BY_SL
                : last.isTakeProfit() ? IMessage.Reason.ORDER_CLOSED_BY_TP : null;
        post(IMessage.Type.ORDER_CLOSE_OK, order, reason == null ? null : EnumSet.of(reason), null);
    }

    /** A new order the server took waits (or fills) from now on. */
    private void accepted(EngineOrder order) {
        // Only a CREATED order changes here, so the ORDER_SUBMIT_OK from accept and from a later
        // update is posted once.
        synchronized (order) {
            if (order.getState() == IOrder.State.CREATED) {
                order.setState(IOrder.State.OPENED);
                post(IMessage.Type.ORDER_SUBMIT_OK, order, null, null);
            }
        }
    }

    /**
     * The entry is the first opening order of the group that is neither a stop loss nor a take
     * profit; null when there is none.
     */
    private static OrderMessageExt entry(OrderGroupMessage group) {
        for (OrderMessageExt o : group.getOrders()) {
            if (o.getDirection() == OrderDirection.OPEN && !o.isStopLoss() && !o.isTakeProfit()) {
                return o;
            }
        }
        return null;
    }

    /** Net filled units of the group, positive long. */
    private static BigDecimal positionUnits(OrderGroupMessage group) {
        BigDecimal net = BigDecimal.ZERO;
        for (OrderMessageExt o : group.getOrders()) {
            if (o.getState() == OrderState.FILLED && o.getAmount() != null) {
                // Example: a filled buy entry of 100000 and a filled sell close of 40000 give
                // +60000, so 60000 units are still long.
                net = o.getSide() == OrderSide.BUY ? net.add(o.getAmount()) : net.subtract(o.getAmount());
            }
        }
        return net;
    }

    private static OrderMessageExt exit(EngineOrder order, boolean stopLoss, double price) {
        OrderMessageExt exit = new OrderMessageExt();
        exit.setInstrument(order.getInstrument().getName());
        exit.setDirection(OrderDirection.CLOSE);
        exit.setSide(order.isLong() ? OrderSide.SELL : OrderSide.BUY);
        exit.setAmount(units(order.getAmount()));
        exit.setPriceStop(BigDecimal.valueOf(price));
        exit.setStopLoss(stopLoss);
        exit.setTakeProfit(!stopLoss);
        return exit;
    }

    private static BigDecimal units(double amount) {
        // Rounds to whole units, so 0.12345678 of an amount may lose its last fraction.
        return BigDecimal.valueOf(Math.round(amount * EngineOrder.UNITS_PER_AMOUNT));
    }

    /** Sends the request and waits for the answer; the reason of a refusal, or null. */
    private String request(ProtocolMessage message) {
        TransportClient client = transport.get();
        // No request is made without an online session; the text is returned as the refusal.
        if (client == null || !client.isOnline()) {
            return "Not connected to the trading server";
        }
        try {
            ProtocolMessage answer = client.sendRequest(message, REQUEST_TIMEOUT, TimeUnit.SECONDS);
            // Any answer other than an ErrorResponseMessage counts as success.
            return answer instanceof ErrorResponseMessage ? ((ErrorResponseMessage) answer).getReason() : null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's thread still sees it.
            Thread.currentThread().interrupt();
            return "Interrupted";
        } catch (Exception e) {
            LOGGER.warn("No answer to {}: {}", message.getClass().getSimpleName(), e.toString());
            // Timeouts and transport failures become refusals too; the exception's message is used
            // when it has one, otherwise its text.
            return e.getMessage() == null ? e.toString() : e.getMessage();
        }
    }
}
