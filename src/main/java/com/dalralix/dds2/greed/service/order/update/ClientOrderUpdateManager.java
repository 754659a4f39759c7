/*
 * Keeps a client-side cache of order groups keyed by group id and derives from them the positions,
 * instrument usage, pending orders and executing-order margin for the account. Each incoming order
 * group goes through updateModel, which refreshes the group map first, then the inherited position
 * map, then the per-instrument summary, and recalculates margin and profit/loss only when the
 * summary changed. A position is rebuilt from the group's filled orders through fillPosition and
 * calculatePriceOpen, and it is dropped when its buy and sell fills net to zero. Clearing the
 * caches runs on the inherited executor and then tells listeners on the Swing event thread.
 */
package com.dalralix.dds2.greed.service.order.update;

import com.dalralix.api.ICurrency;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.dds2.greed.service.account.IAccountInfoMessageManager;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class ClientOrderUpdateManager extends AbstractClientOrderUpdateManager {

    /**
     * Order groups keyed by order group id.
     */
    private final Map<String, OrderGroupMessage> groupsByGroupID;

    public ClientOrderUpdateManager(IAccountInfoMessageManager accountInfoMessageManager,
                                    IInstrumentTickManager instrumentTickManager) {
        super(accountInfoMessageManager, instrumentTickManager);

        groupsByGroupID = new ConcurrentHashMap<String, OrderGroupMessage>();
    }

    @Override
    public OrderGroupMessage getGroup(String groupId) {
        // Hands out a new message built from the stored one instead of the cached instance, and
        // null for an unknown id.
        OrderGroupMessage orderGroupMessage = groupsByGroupID.get(groupId);

        if (orderGroupMessage == null) {
            return null;
        }

        return new OrderGroupMessage(orderGroupMessage);
    }

    @Override
    public OrderGroupMessage getGroupByOrderId(String orderId) {
        // Linear scan over every order of every group; returns the first group holding the id, or
        // null if none does.
        for (OrderGroupMessage group : groupsByGroupID.values()) {
            for (OrderMessageExt order : group.getOrders()) {
                if (order.getOrderId().equals(orderId))
                 {
                    return new OrderGroupMessage(group);
                }
            }
        }

        return null;
    }

    @Override
    public List<OrderMessageExt> getPendingOrders() {
        // Returns the stored order objects themselves. Only orders still PENDING or EXECUTING are
        // included, whichever group they belong to.
        List<OrderMessageExt> result = new ArrayList<OrderMessageExt>();

        for (OrderGroupMessage group : groupsByGroupID.values()) {
            for (OrderMessageExt order : group.getOrders()) {
                if (order.getState() == OrderState.PENDING || order.getState() == OrderState.EXECUTING) {
                    result.add(order);
                }
            }
        }

        return result;
    }

    @Override
    public boolean isInstrumentUsed(Instrument instrument) {
        String instrumentName = instrument.getName();
        // Groups and positions store the instrument as a name string, so the match is by name;
        // positions are searched only when no group matched.
        boolean result = groupsByGroupID.values().stream().anyMatch(group -> group.getInstrument().equals(instrumentName));
        if (result) {
            return true;
        }
        result = positionsByGroupID.values().stream().anyMatch(position -> position.getInstrument().equals(instrumentName));
        return result;
    }

    @Override
    public Set<Instrument> getUsedInstruments() {
        // Names from groups and positions are merged into one set first, so an instrument used by
        // both appears once after conversion.
        final Set<String> orders = groupsByGroupID.values().stream().map(OrderGroupMessage::getInstrument).collect(Collectors.toSet());
        orders.addAll(positionsByGroupID.values().stream().map(Position::getInstrument).collect(Collectors.toSet()));
        return orders.stream().map(Instrument::fromString).collect(Collectors.toSet());
    }

    @Override
    protected ClientOrderUpdateEvent updateModel(OrderGroupMessage orderGroup) {

        // The group map is updated before positions and summary, so later steps such as
        // getExecutingOrdersAmount already see this group.
        UpdateBean<OrderGroupMessage> updateGroupBean = updateGroups(orderGroup);
        UpdateBean<Position> updatePositionBean = updatePositions(orderGroup);

        UpdateBean<PositionSummary> updatePositionSummaryBean = updatePositionsSummary(orderGroup);
        // A null summary value means no summary changed, so margin and profit/loss are
        // recalculated only when a summary was added, changed or removed.
        if (updatePositionSummaryBean.getValue() != null) {
            updateTotalUsedMargin(getAccountStatement().getLastAccountState());
            updateTotalProfitLoss();
        }

        return new ClientOrderUpdateEvent(updateGroupBean.getValue(), updateGroupBean.isRemoved(),
                updatePositionBean.getValue(), updatePositionBean.isRemoved(), updatePositionSummaryBean.getValue(),
                updatePositionSummaryBean.isRemoved());
    }

    /**
     * Updates {@link #groupsByGroupID}
     *
     * @param orderGroup
     * @return {@link UpdateBean} with {@link OrderGroupMessage}
     */
    protected UpdateBean<OrderGroupMessage> updateGroups(OrderGroupMessage orderGroup) {

        // A known group is replaced by the new message unless it is CLOSE, in which case it is
        // removed and the bean is flagged as a removal carrying the incoming message.
        if (groupsByGroupID.containsKey(orderGroup.getOrderGroupId())) {
            if (orderGroup.getStatus() != PositionStatus.CLOSE) {
                groupsByGroupID.put(orderGroup.getOrderGroupId(), orderGroup);
                return new UpdateBean<>(orderGroup, false);
            }
            // Remove
            groupsByGroupID.remove(orderGroup.getOrderGroupId());
            return new UpdateBean<>(orderGroup, true);
        }
        // An unknown group is stored only when OPEN. For example, a first message with status
        // CLOSE is ignored and yields a bean with a null value and no removal flag.
        if (orderGroup.getStatus() == PositionStatus.OPEN) {
            groupsByGroupID.put(orderGroup.getOrderGroupId(), orderGroup);
            return new UpdateBean<>(orderGroup, false);
        }
        return new UpdateBean<>(null, false);
    }

    /**
     * Updates {@link #positionsByGroupID}
     *
     * @param orderGroup
     * @return {@link UpdateBean} with {@link Position}
     */
    @Override
    protected UpdateBean<Position> updatePositions(OrderGroupMessage orderGroup) {

        // Same decision tree as updateGroups, but the position also disappears when its filled
        // orders net to zero.
        Position position = positionsByGroupID.get(orderGroup.getOrderGroupId());
        if (position != null) {
            if (orderGroup.getStatus() != PositionStatus.CLOSE) {
                // fillPosition writes into the cached Position object itself and returns null when
                // the net amount is zero.
                position = fillPosition(position, orderGroup);
                if (position != null) {
                    positionsByGroupID.put(orderGroup.getOrderGroupId(), position);
                    return new UpdateBean<>(position, false);
                }

                // remove zero amount positions
                position = positionsByGroupID.remove(orderGroup.getOrderGroupId());
                return new UpdateBean<>(position, true);
            }

            // Remove
            position = positionsByGroupID.remove(orderGroup.getOrderGroupId());
            return new UpdateBean<>(position, true);
        }
        if (orderGroup.getStatus() == PositionStatus.OPEN) {
            // A new position is created only for an OPEN group; if it nets to zero nothing is
            // stored and no change is reported.
            position = fillPosition(new Position(), orderGroup);
            if (position == null) {
                return new UpdateBean<>(null, false);
            }

            positionsByGroupID.put(orderGroup.getOrderGroupId(), position);
            return new UpdateBean<>(position, false);
        }
        return new UpdateBean<>(null, false);
    }

    @Override
    protected BigDecimal getExecutingOrdersAmount(String instrument, OrderSide orderSide) {

        // Adds up the raw order amounts of EXECUTING orders on the given side, across all groups
        // for the instrument; returns zero when there are none.
        BigDecimal executingAmount = BigDecimal.ZERO;

        for (OrderGroupMessage group : groupsByGroupID.values()) {
            if (!group.getInstrument().equals(instrument)) {
                continue;
            }
            for (OrderMessageExt order : group.getOrders()) {
                if (order.getState() == OrderState.EXECUTING && orderSide == order.getSide()) {
                    executingAmount = executingAmount.add(order.getAmount());
                }
            }
        }

        return executingAmount;
    }

    @Override
    protected BigDecimal calculateTotalUsedMarginByExecutingOrders(AccountInfoMessage accountInfo, Set<String> skipInstrumentSet) {

        AccountState state = accountInfo.getState();
        // Any account state other than OK or OK_NO_MARGIN_CALL counts as zero used margin.
        if (state != AccountState.OK && state != AccountState.OK_NO_MARGIN_CALL) {
            return BigDecimal.ZERO;
        }

        ICurrency accountCurrency = JFCurrency.getInstance(accountInfo.getCurrency());
        BigDecimal usedMargin = BigDecimal.ZERO;
        // The sets only collect which instruments have executing orders; the amounts are read
        // again per instrument below.
        Map<String, Set<OrderMessageExt>> executingOrdersByInstrument = new HashMap<>();
        for (OrderGroupMessage group : groupsByGroupID.values()) {
            // Groups whose instrument is in the skip set are ignored entirely, so their executing
            // orders add no margin here.
            if (skipInstrumentSet.contains(group.getInstrument())) {
                continue;
            }
            for (OrderMessageExt order : group.getOrders()) {
                if (order.getState() == OrderState.EXECUTING) {
                    String instrument = order.getInstrument();
                    Set<OrderMessageExt> executingOrdersSet = executingOrdersByInstrument.computeIfAbsent(instrument, k -> new HashSet<>());
                    executingOrdersSet.add(order);
                }
            }
        }

        for (Map.Entry<String, Set<OrderMessageExt>> entry : executingOrdersByInstrument.entrySet()) {
            String instrumentName = entry.getKey();
            Instrument instrument = Instrument.fromString(instrumentName);
            ICurrency primaryCurrency = instrument.getPrimaryJFCurrency();
            BigDecimal primaryCurrencyQuote = accountInfo.getInstrQuote().get(primaryCurrency.toString());
            // One instrument whose primary currency differs from the account currency and has no
            // quote makes the whole result null, not just that instrument's part.
            if (!accountCurrency.equals(primaryCurrency) && primaryCurrencyQuote == null) {
                // no quote to convert into the account currency
                return null;
            }

            BigDecimal executingAmountBuy = getExecutingOrdersAmountBuy(instrumentName);
            BigDecimal executingAmountSell = getExecutingOrdersAmountSell(instrumentName);
            // Only the larger of the executing buy and sell amounts counts. For example, buy
            // 100000 and sell 50000 give 100000.
            BigDecimal totalInstrumentAmount = executingAmountBuy.compareTo(executingAmountSell) > 0 ? executingAmountBuy : executingAmountSell;
            BigDecimal usedAmountInAccountCurrency = totalInstrumentAmount;
            BigDecimal commoditiesPerContract = BigDecimal.valueOf(instrument.getAmountPerContract());
            // The amount is scaled by contract size only when an instrument has more than one unit
            // per contract.
            if (commoditiesPerContract.compareTo(BigDecimal.ONE) > 0)
             {
                usedAmountInAccountCurrency = usedAmountInAccountCurrency.multiply(commoditiesPerContract);
            }
            if (primaryCurrencyQuote != null) {
                // Continuing the example, a quote of 1.1 gives 110000 in account currency.
                usedAmountInAccountCurrency = usedAmountInAccountCurrency.multiply(primaryCurrencyQuote); // convert to account currency
            }
            BigDecimal leverage = InstrumentUtils.getLeverage(instrument);
            // Dividing by leverage with ten significant digits and HALF_EVEN rounding; with
            // leverage 100 the example contributes 1100 to the total.
            usedAmountInAccountCurrency = usedAmountInAccountCurrency.divide(leverage, new MathContext(10, RoundingMode.HALF_EVEN));
            usedMargin = usedMargin.add(usedAmountInAccountCurrency);
        }

        return usedMargin;
    }

    /**
     * Fills the position from the filled orders of the group.
     *
     * @param position
     * @param orderGroupMessage
     * @return position, or null if the resulting amount is zero
     */
    @Override
    protected Position fillPosition(Position position, OrderGroupMessage orderGroupMessage) {

        // Only FILLED orders affect the amount; among them, those with direction OPEN also feed
        // the open price and the initial client price.
        List<OrderMessageExt> orders = orderGroupMessage.getOrders();
        List<OrderMessageExt> openingOrders = new ArrayList<>();

        BigDecimal buyAmount = BigDecimal.ZERO;
        BigDecimal sellAmount = BigDecimal.ZERO;
        BigDecimal priceClientInitial = null;
        for (OrderMessageExt order : orders) {
            if (order.getState() == OrderState.FILLED) {
                if (OrderDirection.OPEN == order.getDirection()) {
                    openingOrders.add(order);
                    BigDecimal orderPriceClientInitial = order.getPriceClientInitial();
                    if (orderPriceClientInitial != null)
                     {
                        if (priceClientInitial == null) {
                            priceClientInitial = orderPriceClientInitial;
                        } else {
                            // Running pairwise average, so later orders weigh more. For example,
                            // 1.10, 1.20 and 1.30 give 1.15 and then 1.225.
                            priceClientInitial = priceClientInitial.add(orderPriceClientInitial).divide(BigDecimal.valueOf(2));
                        }
                    }
                }
                if (order.getSide() == OrderSide.BUY)
                 {
                    // Absolute amounts are summed per side so the net amount comes from comparing
                    // the two sides.
                    buyAmount = buyAmount.add(order.getAmount().abs());
                } else if (order.getSide() == OrderSide.SELL) {
                    sellAmount = sellAmount.add(order.getAmount().abs());
                }
            }
        }

        BigDecimal positionAmount;
        PositionSide side;
        // Net side is whichever side is larger. For example, buy 3 and sell 1 give LONG 2; equal
        // sides fall to SHORT with zero and are rejected below.
        if (buyAmount.compareTo(sellAmount) > 0) {
            positionAmount = buyAmount.subtract(sellAmount);
            side = PositionSide.LONG;
        } else {
            positionAmount = sellAmount.subtract(buyAmount);
            side = PositionSide.SHORT;
        }

        // A zero net amount returns null and leaves the position untouched, which the callers
        // treat as "no position".
        if (positionAmount.compareTo(BigDecimal.ZERO) == 0) {
            // skip order groups with zero amount
            return null;
        }

        position.setAmount(positionAmount.abs());
        position.setPositionId(orderGroupMessage.getOrderGroupId());
        position.setInstrument(orderGroupMessage.getInstrument());
        position.setPositionSide(side);

        // The open price comes from the opening fills only, not from fills that reduce the
        // position.
        BigDecimal priceOpen = calculatePriceOpen(openingOrders);
        position.setPriceOpen(priceOpen);
        position.setPriceClientInitial(priceClientInitial);
        position.setOrderGroup(orderGroupMessage);
        position.setTag(getPositionTag(orderGroupMessage));
        position.setAccSwap(orderGroupMessage.getAccSwap());
        position.setCommission(orderGroupMessage.getSummaryCommission());

        ITick lastTick = instrumentTickManager.getLastTick(Instrument.fromString(position.getInstrument()));
        // Without a last tick, current price and profit/loss are not set, so a reused cached
        // position keeps its earlier values.
        if (lastTick != null) {
            position.setPriceCurrent(initCurrentPrice(position.getPositionSide(), lastTick));
            position.setProfitLoss(initProfitLoss(position));
        }
        return position;
    }

    /**
     * Returns the amount-weighted average client price of the larger side among the given filled
     * orders, or null when that side has no filled amount.
     */
    private static BigDecimal calculatePriceOpen(Collection<OrderMessageExt> orders) {

        BigDecimal buyAmount = BigDecimal.ZERO;
        BigDecimal sellAmount = BigDecimal.ZERO;
        BigDecimal buySecAmount = BigDecimal.ZERO;
        BigDecimal sellSecAmount = BigDecimal.ZERO;
        BigDecimal positionPrice = null;
        // The result's scale is taken from the first filled order's client price; -1 marks "not
        // yet known".
        int scale = -1;

        for (OrderMessage order : orders) {
            if (order.getState() == OrderState.FILLED) {
                BigDecimal executionPrice = order.getPriceClient();
                if (scale < 0) {
                    scale = executionPrice.scale();
                }
                // Buy 1 at 1.1000 and buy 3 at 1.2000 add up to 4.7000 for an amount of 4, giving
                // 1.1750 at scale 4.
                BigDecimal secAmount = order.getAmount().multiply(executionPrice);
                if (order.getSide() == OrderSide.BUY) {
                    buyAmount = buyAmount.add(order.getAmount().abs());
                    buySecAmount = buySecAmount.add(secAmount);
                } else if (order.getSide() == OrderSide.SELL) {
                    sellAmount = sellAmount.add(order.getAmount().abs());
                    sellSecAmount = sellSecAmount.add(secAmount);
                }
            }
        }

        // When buy and sell amounts are equal, the sell side's average is used.
        if (buyAmount.compareTo(sellAmount) > 0) {
            if (buyAmount.compareTo(BigDecimal.ZERO) > 0) {
                positionPrice = buySecAmount.divide(buyAmount, scale, RoundingMode.HALF_EVEN);
            }
        } else {
            if (sellAmount.compareTo(BigDecimal.ZERO) > 0) {
                positionPrice = sellSecAmount.divide(sellAmount, scale, RoundingMode.HALF_EVEN);
            }

        }
        return positionPrice;
    }

    /**
     * Clears cached positions and orders information.
     */
    @Override
    public void clearCachedPositionsAndOrders() {
        // The clearing runs as an executor task, which keeps it in the executor's order relative
        // to other tasks submitted to it.
        executor.execute(() -> {
            groupsByGroupID.clear();
            positionsByGroupID.clear();
            summaryByInstrument.clear();

            // The cached events list is cleared under its own lock, which other code using it is
            // expected to take as well.
            synchronized (callListenersCachedEvents) {
                callListenersCachedEvents.clear();
            }

            // Listeners are told on the Swing event thread, after the maps are already empty.
            SwingUtilities.invokeLater(() -> {
                for (WeakReference<IClientOrderUpdateListener> reference : listeners) {
                    IClientOrderUpdateListener listener = reference.get();
                    if (listener == null) {
                        // Listeners that have been garbage collected are removed from the list
                        // during the same pass.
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
