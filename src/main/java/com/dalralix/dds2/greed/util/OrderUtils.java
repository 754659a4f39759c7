package com.dalralix.dds2.greed.util;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.orders.CancelOrderAction;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.order.update.IClientOrderUpdateManager;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.StopDirection;
import com.dalralix.transport.common.model.type.Position;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prepares trading requests (external ids, default stop loss and take profit, session data) and
 * cancels orders.
 */
public class OrderUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(OrderUtils.class);

    /** -1, to turn a stop loss or take profit offset in pips to the other side of the price. */
    public static final BigDecimal NEGATIVE_ONE = BigDecimal.ONE.negate();

    private static final OrderUtils INSTANCE = new OrderUtils();

    protected OrderUtils() {
    }

    public static OrderUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Cancels the order with this id: publishes a {@link CancelOrderAction} for it and its group.
     * An order the platform doesn't know is only logged.
     */
    public void cancelOrder(String orderId) {
        IClientOrderUpdateManager manager = GreedContext.getOrderGroupUpdateManager();
        OrderGroupMessage group = manager == null ? null : manager.getGroupByOrderId(orderId);
        if (group == null) {
            LOGGER.warn("Cannot cancel order {}: no order group holds it", orderId);
            return;
        }
        for (OrderMessageExt order : group.getOrders()) {
            if (orderId.equals(order.getOrderId())) {
                GreedContext.publishEvent(new CancelOrderAction(OrderUtils.class, group, order));
                return;
            }
        }
    }

    /**
     * The instruments of the open positions and pending orders; they can't be unsubscribed.
     */
    public static Set<Instrument> getInstrumentsUsedByOrdersAndPositions() {
        Set<Instrument> instruments = new HashSet<Instrument>();
        IClientOrderUpdateManager manager = GreedContext.getOrderGroupUpdateManager();
        if (manager == null) {
            return instruments;
        }
        for (Position position : manager.getPositions()) {
            addInstrument(instruments, position.getInstrument());
        }
        for (OrderMessageExt order : manager.getPendingOrders()) {
            addInstrument(instruments, order.getInstrument());
        }
        return instruments;
    }

    private static void addInstrument(Set<Instrument> instruments, String name) {
        Instrument instrument = Instrument.fromString(name);
        if (instrument != null) {
            instruments.add(instrument);
        }
    }

    /**
     * Gives the group and each of its orders an external id: the group takes the opening order's
     * (or a new one), orders without one take the group's.
     */
    public static void setExtSysIdForOrderGroup(OrderGroupMessage group) {
        if (group == null) {
            return;
        }
        String externalSysId = group.getExternalSysId();
        OrderMessageExt opening = ProtocolUtils.getOpeningOrder(group);
        if (externalSysId == null && opening != null) {
            externalSysId = opening.getExternalSysId();
        }
        if (externalSysId == null) {
            externalSysId = generateLabel();
        }
        group.setExternalSysId(externalSysId);
        if (group.getOrders() != null) {
            for (OrderMessageExt order : group.getOrders()) {
                if (order.getExternalSysId() == null) {
                    order.setExternalSysId(externalSysId);
                }
            }
        }
    }

    /** Copies the first signal id found on an order to the group, when the group has none. */
    public static void setSignalIdJUSTForGroup(OrderGroupMessage group) {
        if (group == null || group.getSignalId() != null || group.getOrders() == null) {
            return;
        }
        for (OrderMessageExt order : group.getOrders()) {
            if (order.getSignalId() != null) {
                group.setSignalId(order.getSignalId());
                return;
            }
        }
    }

    /** Stamps the order with the platform time of the request, when it has no time yet. */
    public static void populateStats(OrderMessage order) {
        if (order != null && order.getTimestamp() == null) {
            order.setTimestamp(GreedContext.getPlatformTime());
        }
    }

    /** Puts the signed-in account on the order, when it carries none. */
    public static void setSecurityInfo4Order(OrderMessage order) {
        if (order != null && order.getAccountLoginId() == null) {
            order.setAccountLoginId(CommonContext.getConfig(CommonContext.ACCOUNT_NAME));
        }
    }

    /**
     * Adds the stop loss and take profit the settings ask for on market orders, at the configured
     * distance in pips from the opening order's price; nothing when the order has no price.
     */
    public static void addDefaultStopLossAndTakeProfitToMarketGroup(OrderMessageExt openingOrder, List<OrderMessageExt> orders) {
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        Instrument instrument = Instrument.fromString(openingOrder.getInstrument());
        if (storage == null || instrument == null || openingOrder.getPriceClient() == null) {
            return;
        }
        InstrumentsType type = InstrumentsType.getType(instrument);
        if (storage.restoreApplyStopLossMarketOrders()) {
            BigDecimal pips = storage.restoreStopLossOffset(type);
            if (pips != null && pips.signum() > 0) {
                orders.add(createCloseOrder(openingOrder, instrument, pips, true));
            }
        }
        if (storage.restoreApplyTakeProfitMarketOrders()) {
            BigDecimal pips = storage.restoreTakeProfitOffset(type);
            if (pips != null && pips.signum() > 0) {
                orders.add(createCloseOrder(openingOrder, instrument, pips, false));
            }
        }
    }

    /**
     * A stop loss (price moves against the position by the distance) or take profit (price moves in
     * its favour) closing the opening order's amount. A sell closing is triggered by the ask
     * falling, a buy closing by the bid rising, for a stop loss; the other way for a take profit.
     */
    static OrderMessageExt createCloseOrder(OrderMessageExt openingOrder, Instrument instrument, BigDecimal pips,
            boolean stopLoss) {
        boolean longPosition = openingOrder.getSide() == OrderSide.BUY;
        BigDecimal distance = pips.multiply(BigDecimal.valueOf(instrument.getPipValue()));
        BigDecimal open = openingOrder.getPriceClient();
        boolean below = longPosition == stopLoss;
        BigDecimal price = (below ? open.subtract(distance) : open.add(distance)).setScale(instrument.getPipScale() + 1,
                java.math.RoundingMode.HALF_EVEN).stripTrailingZeros();
        OrderSide closeSide = longPosition ? OrderSide.SELL : OrderSide.BUY;

        OrderMessageExt order = new OrderMessageExt();
        order.setInstrument(openingOrder.getInstrument());
        order.setAmount(openingOrder.getAmount());
        order.setDirection(OrderDirection.CLOSE);
        order.setSide(closeSide);
        order.setState(OrderState.CREATED);
        order.setPriceStop(price);
        order.setStopLoss(stopLoss);
        order.setTakeProfit(!stopLoss);
        boolean sellTrigger = closeSide == OrderSide.SELL;
        order.setStopDirection(stopLoss == sellTrigger ? StopDirection.LESS_ASK : StopDirection.GREATER_BID);
        order.setExternalSysId(openingOrder.getExternalSysId());
        order.setIfdParentOrderId(openingOrder.getOrderId());
        return order;
    }

    /** A new external id for a request. */
    static String generateLabel() {
        return "IVF" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
