/*
 * Keeps the client-side model of open orders and positions current from incoming order and
 * order-group messages. Orders are held in a concurrent map keyed by order id. Positions,
 * summaries, listeners and the executor come from the superclass. An order update is queued on
 * that executor, applied to the map, and then passed to listeners as a single event. A group
 * update rebuilds the position and, when the summary changes, recomputes used margin and
 * profit/loss. Margin for executing orders is summed per instrument from the larger of the buy and
 * sell totals, converted to account currency and divided by leverage.
 */
package com.dalralix.dds2.greed.service.order.update;

import com.dalralix.api.ICurrency;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.dds2.greed.service.account.IAccountInfoMessageManager;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager;
import com.dalralix.dds2.greed.util.CurrencyConverter;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.dds3.transport.msg.types.PositionStatus;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.transport.common.model.type.PositionSummary;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class GlobalClientOrderUpdateManager extends AbstractClientOrderUpdateManager {

    /**
     * Holds only orders whose last known state is PENDING or EXECUTING, and updateOrders adds and
     * removes the entries. Because the map is concurrent, the getters can read it while executor
     * tasks change it.
     */
    private final Map<String, OrderMessageExt> ordersByOrderId = new ConcurrentHashMap<>();

    /**
     * Constructor
     */
    public GlobalClientOrderUpdateManager(IAccountInfoMessageManager accountInfoMessageManager, IInstrumentTickManager instrumentTickManager) {
        super(accountInfoMessageManager, instrumentTickManager);
    }

    @Override
    public OrderGroupMessage getGroup(String groupId) {
        OrderGroupMessage result = new OrderGroupMessage();
        List<OrderMessageExt> group = new ArrayList<>();
        // Looks up the order map using the given id as the key, so the result carries at most one
        // order, wrapped in a new OrderMessageExt. An unknown id returns an empty
        // OrderGroupMessage with no fields set.
        OrderMessageExt order = ordersByOrderId.get(groupId);
        if (order == null) {
            return result;
        }
        group.add(new OrderMessageExt(order));
        result.setOrderGroupId(order.getOrderGroupId());
        result.setInstrument(order.getInstrument());
        result.setAmount(order.getAmount());
        result.setOrders(group);
        return result;
    }

    @Override
    public OrderGroupMessage getGroupByOrderId(String orderId) {
        OrderGroupMessage result = new OrderGroupMessage();
        // Scans every stored order for a matching id. The list holds the stored instances
        // themselves, while the group fields are read from a new OrderMessageExt built from the
        // first match.
        List<OrderMessageExt> group = ordersByOrderId.values().stream().filter(o -> o.getOrderId().equals(orderId)).collect(Collectors.toList());
        if (group.isEmpty()) {
            return result;
        }
        OrderMessage order = new OrderMessageExt(group.get(0));
        result.setOrderGroupId(order.getOrderGroupId());
        result.setInstrument(order.getInstrument());
        result.setAmount(order.getAmount());
        result.setOrders(group);
        // BUY maps to LONG, and any other side, SELL included, maps to SHORT.
        PositionSide positionSide = order.getSide() == OrderSide.BUY ? PositionSide.LONG : PositionSide.SHORT;
        result.setSide(positionSide);
        return result;
    }

    @Override
    public List<OrderMessageExt> getPendingOrders() {
        // Returns a new list, so adding to or removing from it leaves the map unchanged, though
        // the orders in it are the stored instances.
        return new ArrayList<>(ordersByOrderId.values());
    }

    @Override
    public boolean isInstrumentUsed(Instrument instrument) {
        String instrumentName = instrument.getName();
        // Instruments are compared by name, and a match among orders skips the position scan.
        boolean result = ordersByOrderId.values().stream().anyMatch( order -> order.getInstrument().equals(instrumentName));
        if (result) {
            return true;
        }
        return positionsByGroupID.values().stream().anyMatch( position -> position.getInstrument().equals(instrumentName) );
    }

    @Override
    public Set<Instrument> getUsedInstruments() {
        // Names from orders and positions are merged into one string set before conversion, so an
        // instrument used by both appears once.
        Set<String> orders = ordersByOrderId.values().stream().map(OrderMessage::getInstrument).collect(Collectors.toSet());
        orders.addAll(positionsByGroupID.values().stream().map(Position::getInstrument).collect(Collectors.toSet()));
        return orders.stream().map( Instrument::fromString ).collect(Collectors.toSet());
    }

    @Override
    public void fireUpdateOrder(OrderMessageExt order) {
        // The map update and the listener call run together in one task on the inherited executor
        // rather than on the caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ClientOrderUpdateEvent event = updateModel(order);
                callListeners(Collections.singletonList(event));
            }
        });
    }

    private ClientOrderUpdateEvent updateModel(final OrderMessageExt order) {
        UpdateBean<OrderMessageExt> updateOrderBean = updateOrders(order);
        return new ClientOrderUpdateEvent(updateOrderBean.getValue(), updateOrderBean.isRemoved());
    }

    @Override
    protected ClientOrderUpdateEvent updateModel(final OrderGroupMessage orderGroup) {
        UpdateBean<Position> updatePositionBean = updatePositions(orderGroup);
        UpdateBean<PositionSummary> updatePositionSummaryBean = updatePositionsSummary(orderGroup);
        // Margin and profit/loss totals are recalculated only when the summary update produced a
        // value. Otherwise the event still reports the position change.
        if (updatePositionSummaryBean.getValue() != null) { //TODO не совсем понятно когда возвращается null
            updateTotalUsedMargin(getAccountStatement().getLastAccountState());
            updateTotalProfitLoss();
        }
        // The order fields of the event are null and false because this path only carries position
        // and summary changes.
        return new ClientOrderUpdateEvent(null, false, updatePositionBean.getValue(), updatePositionBean.isRemoved(), updatePositionSummaryBean.getValue(), updatePositionSummaryBean.isRemoved());
    }

    private UpdateBean<OrderMessageExt> updateOrders(OrderMessageExt order) {
        // Any state other than PENDING or EXECUTING removes the entry. The returned bean is marked
        // removed even when the id was never stored.
        boolean orderToAdd = order.getState() == OrderState.PENDING || order.getState() == OrderState.EXECUTING;
        if (orderToAdd) {
            ordersByOrderId.put(order.getOrderId(), order);
            return new UpdateBean<>(order, false);
        }

        ordersByOrderId.remove(order.getOrderId());
        return new UpdateBean<>(order, true);
    }

    @Override
    protected UpdateBean <Position> updatePositions(OrderGroupMessage orderGroup) {
        // For a known group there are three outcomes: CLOSE removes it, a zero amount
        // (fillPosition returning null) removes it, and otherwise the refilled position replaces
        // it. For an unknown group, only OPEN status creates a position.
        Position position = positionsByGroupID.get(orderGroup.getOrderGroupId());
        if (position != null) {
            if (orderGroup.getStatus() == PositionStatus.CLOSE) {
                positionsByGroupID.remove(orderGroup.getOrderGroupId());
                return new UpdateBean<>(position, true);
            }

            Position newPosition = fillPosition(position, orderGroup);
            if (newPosition == null) {
                positionsByGroupID.remove(orderGroup.getOrderGroupId());
                return new UpdateBean<>(position, true);
            } else {
                positionsByGroupID.put(orderGroup.getOrderGroupId(), newPosition);
                // fillPosition fills and returns the same object it was given, so the bean's value
                // here is the updated position.
                return new UpdateBean<>(position, false);
            }
        } else {
            if (orderGroup.getStatus() != PositionStatus.OPEN) {
                // A non-OPEN update for a group with no stored position is ignored and reported as
                // a null, non-removed bean.
                return new UpdateBean<>(null, false);
            }
            position = fillPosition(new Position(), orderGroup);
            if (position == null) {
                return new UpdateBean<>(null, false);
            }
            positionsByGroupID.put(orderGroup.getOrderGroupId(), position);
            return new UpdateBean<>(position, false);
        }
    }

    @Override
    protected Position fillPosition(Position position, OrderGroupMessage group) {
        // The check uses compareTo, so 0 and 0.00 both count as zero. Returning null before any
        // setter runs leaves the passed position untouched, and updatePositions then drops or
        // skips it.
        if (BigDecimal.ZERO.compareTo(group.getAmount()) == 0) {
            return null;
        }
        position.setAmount(group.getAmount());
        position.setInstrument(group.getInstrument());
        position.setOrderGroup(group);
        position.setPositionId(group.getOrderGroupId());
        position.setPositionSide(group.getSide());
        BigDecimal priceOpen = group.getPricePosOpen();
        BigDecimal priceClientInitial = group.getPricePl();
        // When the group has no P/L price, the open price is used as the initial client price.
        if (priceClientInitial == null) {
            priceClientInitial = priceOpen;
        }
        position.setPriceOpen(priceOpen);
        position.setPriceClientInitial(priceClientInitial);
        position.setTag(getPositionTag(group));

        ITick lastTick = instrumentTickManager.getLastTick(Instrument.fromString(position.getInstrument()));
        // If the instrument has no tick yet, the current price and profit/loss keep their earlier
        // values, which are unset for a new position.
        if (lastTick != null) {
            position.setPriceCurrent(initCurrentPrice(position.getPositionSide(), lastTick));
            position.setProfitLoss(initProfitLoss(position));
        }
        return position;
    }

    @Override
    protected BigDecimal getExecutingOrdersAmount(String instrument, OrderSide orderSide) {
        // Sums the amounts of EXECUTING orders for one instrument and side. For example, BUY
        // orders of 0.1 and 0.2 plus a SELL of 0.5 give 0.3 for BUY and 0.5 for SELL.
        BigDecimal executingAmount = BigDecimal.ZERO;
        for (OrderMessageExt order : ordersByOrderId.values()) {
            if (!order.getInstrument().equals(instrument)) {
                continue;
            }
            if (order.getState() != OrderState.EXECUTING) {
                continue;
            }
            // add only orders who have the same BUY/SELL side
            if (orderSide != order.getSide()) {
                continue;
            }
            executingAmount = executingAmount.add(order.getAmount());
        }
        return executingAmount;
    }

    @Override
    protected BigDecimal calculateTotalUsedMarginByExecutingOrders(AccountInfoMessage accountInfo,
                                                         Set<String> skipInstrumentSet){
        AccountState state = accountInfo.getState();
        // An account in any state other than OK or OK_NO_MARGIN_CALL gets zero margin from
        // executing orders.
        if (state != AccountState.OK && state != AccountState.OK_NO_MARGIN_CALL) {
            return BigDecimal.ZERO;
        }

        ICurrency accountCurrency = JFCurrency.getInstance(accountInfo.getCurrency());

        BigDecimal usedMargin = BigDecimal.ZERO;
        final Map<String, Set<OrderMessageExt>> executingOrdersByInstrument = new HashMap<>();
        // filter out orders by market status and instruments
        // this orders will be used to calculate margin
        for (OrderMessageExt order : ordersByOrderId.values()) {
            if (skipInstrumentSet.contains(order.getInstrument())) {
                continue;
            }
            if (order.getState() != OrderState.EXECUTING) {
                continue;
            }
            String instrument = order.getInstrument();
            Set<OrderMessageExt> executingOrdersSet = executingOrdersByInstrument.computeIfAbsent(instrument, k -> new HashSet<>());
            executingOrdersSet.add(order);
        }
        // calculate margin sum for executing orders
        for (final Map.Entry<String, Set<OrderMessageExt>> entry : executingOrdersByInstrument.entrySet()) {
            String instrumentName = entry.getKey();
            Instrument instrument = Instrument.fromString(instrumentName);
            ICurrency primaryCurrency = instrument.getPrimaryJFCurrency();

            final BigDecimal executingAmountBuy = getExecutingOrdersAmountBuy(instrumentName);
            final BigDecimal executingAmountSell = getExecutingOrdersAmountSell(instrumentName);
            BigDecimal totalInstrumentAmount;
            // Only the larger side counts, so buys of 1.0 and sells of 0.4 on one instrument give
            // 1.0, not 1.4. When the totals are equal, the sell value is taken, which is the same
            // number.
            if(executingAmountBuy.compareTo(executingAmountSell) > 0){
                totalInstrumentAmount = executingAmountBuy;
            } else{
                totalInstrumentAmount = executingAmountSell;
            }
            BigDecimal usedAmountInAccountCurrency = totalInstrumentAmount;

            // convert used amount for contracts holding more than one unit
            final BigDecimal commoditiesPerContract = BigDecimal.valueOf(instrument.getAmountPerContract());

            // The amount is multiplied only when a contract holds more than one unit. A factor of
            // 1 or less leaves it as it is.
            if (commoditiesPerContract.compareTo(BigDecimal.ONE) > 0) {
                usedAmountInAccountCurrency = usedAmountInAccountCurrency.multiply(commoditiesPerContract);
            }
            // Converts from the instrument's primary currency into the account currency, using the
            // instrument quotes carried by the account info.
            usedAmountInAccountCurrency = CurrencyConverter.getCurrencyConverter().convertProfitLoss(usedAmountInAccountCurrency,
                primaryCurrency, accountCurrency, accountCurrency, accountInfo.getInstrQuote(), instrument.getPipScale());

            BigDecimal leverage = InstrumentUtils.getLeverage(instrument);
            // Divides by leverage to 10 significant digits, rounding half-even. For example, a
            // converted 110000 at leverage 100 adds 1100 to the total.
            usedAmountInAccountCurrency = usedAmountInAccountCurrency.divide(leverage, new MathContext(10, RoundingMode.HALF_EVEN));

            usedMargin = usedMargin.add(usedAmountInAccountCurrency);
        }

        return usedMargin;
    }

    @Override
    public void clearCachedPositionsAndOrders() {
        // Clearing is queued on the same executor as updates. Listeners are then told on the Swing
        // event thread, where the listener interface says they may be invoked.
        executor.execute(() -> {
            ordersByOrderId.clear();
            positionsByGroupID.clear();
            summaryByInstrument.clear();
            // Synchronized on the cached event collection, so the clear cannot overlap any other
            // block that locks the same object.
            synchronized (callListenersCachedEvents){
                callListenersCachedEvents.clear();
            }

            SwingUtilities.invokeLater(() -> {
                for (WeakReference<IClientOrderUpdateListener> reference : listeners) {
                    final IClientOrderUpdateListener listener = reference.get();
                    // Listeners are held weakly, and any whose referent has been collected is
                    // removed from the list when it is reached.
                    if (listener == null) {
                        listeners.remove(reference);
                    } else {
                        try {
                            listener.clearOrderGroups();
                        } catch (Throwable t) {
                            LOGGER.error(t.getMessage(), t);
                        }
                    }
                }
            });
        });
    }
}
