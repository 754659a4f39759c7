/*
 * Keeps one display bean per working order and maps the seventeen columns onto it.
 * updateOrderGroups clears the rows of each changed group or order, filters the new orders through
 * isWorking, and builds every row with createBean, which formats the amount, price, slippage and
 * pip distance once, when the row is built. The constructor registers the model with
 * LotAmountChanger, and changeLot rebuilds every bean on the event thread. unsubscribe must be
 * called to end that registration.
 */
package com.dalralix.dds2.greed.gui.component.orders;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChangable;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.ui.components.table.CommonTableBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Rows of the orders table: the orders still working on the server (entry orders, and the stop
 * losses and take profits of open positions), one {@link OrdersTableBean} each, kept up to date
 * from the order groups the order update events carry. The check column gives the
 * {@link OrderMessageExt}; amounts follow the user's amount units.
 */
public class OrderCommonTableModel extends AbstractTableModel implements LotAmountChangable {

    private static final long serialVersionUID = 1L;

    /**
     * These are model indexes. Each must match its entry's position in COLUMN_IDS and COLUMN_KEYS,
     * so adding a column means extending both arrays and getValueAt.
     */
    public static final int COLUMN_CHECK = 0;
    public static final int COLUMN_ID = 1;
    public static final int COLUMN_TIMESTAMP = 2;
    public static final int COLUMN_EXT_ID = 3;
    public static final int COLUMN_POSITION = 4;
    public static final int COLUMN_INSTRUMENT = 5;
    public static final int COLUMN_SIDE = 6;
    public static final int COLUMN_REQ_AMOUNT = 7;
    public static final int COLUMN_TYPE = 8;
    public static final int COLUMN_PRICE = 9;
    public static final int COLUMN_SLIPPAGE = 10;
    public static final int COLUMN_DISTANCE = 11;
    public static final int COLUMN_STATE = 12;
    public static final int COLUMN_EXP = 13;
    public static final int COLUMN_PROPS = 14;
    public static final int COLUMN_COMMENT = 15;
    public static final int COLUMN_CANCEL = 16;

    /** Identifier of each column by model index (kept in the widget's saved layout). */
    static final String[] COLUMN_IDS = {
            "check", "id", "timestamp", "extId", "position", "instrument", "side", "reqAmount", "type", "price", "slippage",
            "distance", "state", "exp", "props", "comment", "cancel"
    };

    /** Localization key of each column's header by model index. */
    static final String[] COLUMN_KEYS = {
            "", "column.order.id", "column.timestamp", "column.ext.id", "column.position", "column.instrument", "column.side",
            "column.req.amount", "column.type", "column.price", "column.max.slippage", "column.distance", "column.state",
            "column.exp", "column.props", "column.comment", ""
    };

    /**
     * Rows are in arrival order. A changed group's rows are removed and its new rows appended at
     * the end, so any other order comes from the table's sorter.
     */
    private final List<OrdersTableBean> beans = new ArrayList<>();

    public OrderCommonTableModel() {
        // Registering here keeps every instance listed with LotAmountChanger until unsubscribe is
        // called.
        LotAmountChanger.addChangable(this);
    }

    @Override
    public int getRowCount() {
        return beans.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMN_IDS.length;
    }

    @Override
    public String getColumnName(int column) {
        // Returns the fixed identifier, not a localized header; COLUMN_KEYS holds the header keys.
        return COLUMN_IDS[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Price and slippage cells hold CommonTableBean, so a default renderer set for that class
        // applies to both; cancel holds the Boolean from canCancel.
        switch (column) {
            case COLUMN_CHECK:
                return OrderMessageExt.class;
            case COLUMN_PRICE:
            case COLUMN_SLIPPAGE:
                return CommonTableBean.class;
            case COLUMN_CANCEL:
                return Boolean.class;
            default:
                return Object.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        // An out-of-range row throws here, unlike getBean. Column -1 returns the whole bean
        // through the ordinary value call.
        OrdersTableBean bean = beans.get(row);
        switch (column) {
            case -1:
                return bean;
            case COLUMN_CHECK:
                return bean.getOrder();
            case COLUMN_ID:
                return bean.getOrderId();
            case COLUMN_TIMESTAMP:
                return bean.getTimestamp();
            case COLUMN_EXT_ID:
                return bean.getExtId();
            case COLUMN_POSITION:
                return bean.getPositionId();
            case COLUMN_INSTRUMENT:
                return bean.getInstrument();
            case COLUMN_SIDE:
                return bean.getSide();
            case COLUMN_REQ_AMOUNT:
                return bean.getAmount();
            case COLUMN_TYPE:
                return bean.getType();
            case COLUMN_PRICE:
                return bean.getPrice();
            case COLUMN_SLIPPAGE:
                return bean.getSlippage();
            case COLUMN_DISTANCE:
                return bean.getDistance();
            case COLUMN_STATE:
                return bean.getStatus();
            case COLUMN_EXP:
                return bean.getExpiration();
            case COLUMN_PROPS:
                return bean.getOrderType();
            case COLUMN_COMMENT:
                return bean.getComment();
            case COLUMN_CANCEL:
                return bean.canCancel();
            default:
                return null;
        }
    }

    /** Only the check box is edited in place; prices are changed through the edit dialog. */
    @Override
    public boolean isCellEditable(int row, int column) {
        return column == COLUMN_CHECK;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // The value is ignored and the row's data never changes; a valid row only gets a cell
        // update event.
        if (column == COLUMN_CHECK && row >= 0 && row < beans.size()) {
            fireTableCellUpdated(row, column);
        }
    }

    public OrdersTableBean getBean(int row) {
        return row >= 0 && row < beans.size() ? beans.get(row) : null;
    }

    public OrderMessageExt getOrder(int row) {
        // This has no range check, so a row outside the list throws.
        return beans.get(row).getOrder();
    }

    /** The group of the row's order. */
    public OrderGroupMessage getGroup(int row) {
        return row >= 0 && row < beans.size() ? beans.get(row).getGroup() : null;
    }

    /** The group with the id among the rows' orders; null when none of them belongs to it. */
    public OrderGroupMessage getGroup(String orderGroupId) {
        if (orderGroupId == null) {
            return null;
        }
        // This is a linear scan that returns the first bean whose group has the id.
        for (OrdersTableBean bean : beans) {
            if (bean.getGroup() != null && orderGroupId.equals(bean.getGroup().getOrderGroupId())) {
                return bean.getGroup();
            }
        }
        return null;
    }

    /** The group of the row whose order has the id; null when no row shows that order. */
    public OrderGroupMessage getGroupByOrderId(String orderId) {
        if (orderId == null) {
            return null;
        }
        for (OrdersTableBean bean : beans) {
            if (bean.getOrder() != null && orderId.equals(bean.getOrder().getOrderId())) {
                return bean.getGroup();
            }
        }
        return null;
    }

    /**
     * Takes changed order groups (or, in global mode, single orders): the rows of each changed group
     * (or order) are replaced by its orders that are still working.
     */
    public void updateOrderGroups(List<? extends ProtocolMessage> messages) {
        // For example, if group G holds a pending entry with a stop price and a stop loss, G's old
        // rows go and both orders are appended. If G's order list is null, its rows are only
        // removed.
        for (ProtocolMessage message : messages) {
            if (message instanceof OrderGroupMessage) {
                OrderGroupMessage group = (OrderGroupMessage) message;
                // Removing first makes each message a replacement. Orders now filled or cancelled
                // drop out, and a repeated message adds no duplicate rows.
                removeRows(group.getOrderGroupId(), null);
                if (group.getOrders() != null) {
                    for (OrderMessageExt order : group.getOrders()) {
                        if (isWorking(order)) {
                            beans.add(createBean(order, group));
                        }
                    }
                }
            } else if (message instanceof OrderMessageExt) {
                OrderMessageExt order = (OrderMessageExt) message;
                // A single order is matched by its order id only, and its bean gets a null group.
                removeRows(null, order.getOrderId());
                if (isWorking(order)) {
                    beans.add(createBean(order, null));
                }
            }
        }
        // One event is fired after all messages, even for an empty list.
        fireTableDataChanged();
    }

    private void removeRows(String groupId, String orderId) {
        for (Iterator<OrdersTableBean> it = beans.iterator(); it.hasNext();) {
            OrdersTableBean bean = it.next();
            // Either match removes the row. With a null groupId only the order id is compared, and
            // with a null orderId only the group id.
            boolean sameGroup = groupId != null && bean.getGroup() != null && groupId.equals(bean.getGroup().getOrderGroupId());
            boolean sameOrder = orderId != null && orderId.equals(bean.getOrderId());
            if (sameGroup || sameOrder) {
                it.remove();
            }
        }
    }

    /** An order still to be triggered: an entry not yet filled, or a position's stop loss / take profit. */
    static boolean isWorking(OrderMessageExt order) {
        OrderState state = order.getState();
        if (state == OrderState.FILLED || state == OrderState.CANCELLED || state == OrderState.REJECTED) {
            return false;
        }
        // an opening market order has no trigger price and is filled at once
        return order.getPriceStop() != null || order.isPlaceOffer() || order.getDirection() != OrderDirection.OPEN;
    }

    public void clear() {
        beans.clear();
        fireTableDataChanged();
    }

    /** Stops following the amount units; called when the widget closes. */
    public void unsubscribe() {
        LotAmountChanger.removeChangable(this);
    }

    @Override
    public void changeLot() {
        // Each bean is rebuilt from its stored order and group, so the amount text follows the new
        // units. Price, slippage and distance are recomputed too, with distance taken from the
        // current market.
        Runnable refresh = () -> {
            for (int i = 0; i < beans.size(); i++) {
                beans.set(i, createBean(beans.get(i).getOrder(), beans.get(i).getGroup()));
            }
            fireTableDataChanged();
        };
        // Off the event thread the rebuild is queued with invokeLater, so the list and the table
        // events change only on that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            refresh.run();
        } else {
            SwingUtilities.invokeLater(refresh);
        }
    }

    static OrdersTableBean createBean(OrderMessageExt order, OrderGroupMessage group) {
        OrdersTableBean bean = new OrdersTableBean(order, group);
        // The name comes from the order, falling back to the group's. With neither present, null
        // is passed to fromString.
        Instrument instrument = Instrument.fromString(order.getInstrument() != null ? order.getInstrument() : group == null ? null : group.getInstrument());
        bean.orderId = order.getOrderId();
        bean.positionId = order.getOrderGroupId();
        bean.extId = order.getExternalSysId();
        // If no instrument was parsed, the raw string from the order is shown.
        bean.instrument = instrument != null ? instrument.toString() : order.getInstrument();
        bean.parsedInstrument = instrument;
        bean.side = order.getSide() == null ? "" : order.getSide().name();
        bean.amount = amount(order.getAmount(), instrument);
        // Precedence is stop loss, then take profit, then place offer; anything else is ENTRY.
        bean.type = order.isStopLoss() ? "STOP LOSS" : order.isTakeProfit() ? "TAKE PROFIT" : order.isPlaceOffer() ? "BID/OFFER" : "ENTRY";
        // A take profit always shows LIMIT. A place offer that is neither limit nor MIT shows an
        // empty string, and every other order shows STOP.
        bean.orderType = order.isLimit() || order.isTakeProfit() ? "LIMIT" : order.isMIT() ? "MIT" : order.isPlaceOffer() ? "" : "STOP";
        // A bid/offer order without a stop price shows its client price; all others show the stop
        // price, which may be null and leave the cell empty.
        bean.price = price(order.isPlaceOffer() && order.getPriceStop() == null ? order.getPriceClient() : order.getPriceStop(), instrument);
        bean.slippage = slippage(order.getPriceTrailingLimit(), instrument);
        bean.distance = distance(order, instrument);
        bean.status = order.getState() == null ? "" : order.getState().name();
        // Every row shows GTC whatever the order carries.
        bean.expiration = "GTC";
        bean.comment = order.getTag();
        bean.canCancel = !ProtocolUtils.isDisabled(order);
        Long timestamp = order.getTimestamp();
        if (timestamp != null) {
            // Formatting holds the shared format object's lock, so other code locking the same
            // object cannot interleave with it.
            synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
                bean.timestamp = GreedContext.PLATFORM_DATE_FORMAT.format(new Date(timestamp));
            }
        }
        return bean;
    }

    private static String amount(BigDecimal amount, Instrument instrument) {
        if (amount == null) {
            return "";
        }
        if (instrument == null) {
            // Without an instrument the raw amount is shown with trailing zeros stripped, e.g.
            // 1000.00 becomes "1000".
            return amount.stripTrailingZeros().toPlainString();
        }
        IAmountUnits units = LotAmountChanger.getAmountUnits(instrument);
        // The amount is converted from a lot of one to the lot of the user's units. The units' own
        // format is used when it has one, else plain text.
        BigDecimal inUnits = LotAmountChanger.calculateAmountForDifferentLot(amount, BigDecimal.ONE, units.getLot());
        return units.getFormat() != null ? units.getFormatedAmount(inUnits) : inUnits.toPlainString();
    }

    private static CommonTableBean price(BigDecimal price, Instrument instrument) {
        if (price == null) {
            return new CommonTableBean(null, "", null);
        }
        // The display value is rounded HALF_UP to the tick scale, e.g. 1.234567 at scale 5 becomes
        // 1.23457; the unrounded price goes in the third argument.
        BigDecimal shown = instrument == null ? price : price.setScale(instrument.getTickScale(), RoundingMode.HALF_UP);
        return new CommonTableBean(shown, shown.toPlainString(), price);
    }

    /** The slippage in pips (the trailing limit is a price distance). */
    private static CommonTableBean slippage(BigDecimal trailingLimit, Instrument instrument) {
        if (trailingLimit == null || instrument == null) {
            return new CommonTableBean(null, "", null);
        }
        // The result has one decimal, rounded HALF_EVEN. For example, a trailing limit of 0.00025
        // with a pip value of 0.0001 gives 2.5.
        BigDecimal pips = trailingLimit.divide(BigDecimal.valueOf(instrument.getPipValue()), 1, RoundingMode.HALF_EVEN);
        return new CommonTableBean(pips, pips.toPlainString(), pips);
    }

    /**
     * Pips from the price that triggers the order (the ask for a buy, the bid for a sell) to the
     * order's price; empty without a market price.
     */
    private static Object distance(OrderMessageExt order, Instrument instrument) {
        MarketView marketView = GreedContext.getMarketView();
        // All four are needed: stop price, parsed instrument, market view and instrument name.
        if (order.getPriceStop() == null || instrument == null || marketView == null || order.getInstrument() == null) {
            return "";
        }
        // A buy compares with the ask; a sell, or an order with no side, with the bid.
        CurrencyOffer offer = marketView.getBestOffer(order.getInstrument(), order.getSide() == OrderSide.BUY ? OfferSide.ASK : OfferSide.BID);
        if (offer == null || offer.getPrice() == null) {
            return "";
        }
        // The sign is kept: positive when the order price is above the market. A buy stop at
        // 1.1050 with the ask at 1.1020 and a pip value of 0.0001 gives 30.0. The cell holds
        // either this BigDecimal or an empty string.
        return order.getPriceStop().subtract(offer.getPrice()).divide(BigDecimal.valueOf(instrument.getPipValue()), 1, RoundingMode.HALF_EVEN);
    }
}
