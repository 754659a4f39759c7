/*
 * Keeps one PositionTableBean per open position in a list whose index is the model row, and builds
 * each bean in createBean by turning the raw Position and its order group into display values
 * (amount in the user's units, prices at tick scale, pips, money at two decimals). updatePositions
 * finds rows by position id and removes, replaces or appends beans, firing the matching row event
 * after each change, while getValueAt only maps a column index to a bean field. The model
 * registers for amount unit changes when it is built; changeLot then rebuilds every bean, and
 * unsubscribe ends the registration.
 */
package com.dalralix.dds2.greed.gui.component.positions;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChangable;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.service.order.update.ClientOrderUpdateEvent;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.ui.components.table.CommonTableBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Rows of the positions table, one {@link PositionTableBean} per open position, kept up to date from
 * the order update events. Column -1 gives the row's whole bean (the quick filter reads it), the
 * check column the {@link Position}; amounts are shown in the user's amount units and follow their
 * changes.
 */
public class PositionsTableModel extends AbstractTableModel implements LotAmountChangable {

    private static final long serialVersionUID = 1L;

    /**
     * Model indices; COLUMN_IDS and COLUMN_KEYS need an entry at each of these positions, because
     * getColumnCount is the length of COLUMN_IDS and the table reads COLUMN_KEYS by model index.
     */
    public static final int COLUMN_CHECK = 0;
    public static final int COLUMN_ID = 1;
    public static final int COLUMN_TIME = 2;
    public static final int COLUMN_EXT_ID = 3;
    public static final int COLUMN_INSTRUMENT = 4;
    public static final int COLUMN_DIRECTION = 5;
    public static final int COLUMN_AMOUNT = 6;
    public static final int COLUMN_PRICE_OPEN = 7;
    public static final int COLUMN_PRICE_CURRENT = 8;
    public static final int COLUMN_STOP_LOSS = 9;
    public static final int COLUMN_TAKE_PROFIT = 10;
    public static final int COLUMN_PROFIT_LOSS_PIP = 11;
    public static final int COLUMN_PROFIT_LOSS = 12;
    public static final int COLUMN_COMMISSIONS = 13;
    public static final int COLUMN_COMMENT = 14;
    public static final int COLUMN_CLOSE = 15;

    /** Identifier of each column by model index (kept in the widget's saved layout). */
    static final String[] COLUMN_IDS = {
            "check", "id", "time", "extId", "instrument", "direction", "amount", "priceOpen", "priceCurrent", "stopLoss",
            "takeProfit", "plPips", "pl", "commissions", "comment", "close"
    };

    /** Localization key of each column's header by model index. */
    static final String[] COLUMN_KEYS = {
            "", "column.position", "column.time", "column.ext.id", "column.instrument", "column.direction", "column.size",
            "column.open", "column.current", "column.stop.loss", "column.take.profit", "column.pl.pips", "column.pl",
            "column.commissions", "column.comment", ""
    };

    private static final String NA = "N/A";

    /**
     * Row i of the model is element i of this list, so each change to it is followed by the row
     * event for the same index.
     */
    private final List<PositionTableBean> beans = new ArrayList<>();

    public PositionsTableModel() {
        // From here on the model follows amount unit changes through changeLot until unsubscribe
        // is called.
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
        // The name is the column identifier, not the header; PositionsTable sets the localized
        // header text from COLUMN_KEYS.
        return COLUMN_IDS[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // PositionsTable gives every CommonTableBean column a comparator on the bean's comparable
        // value and the money renderer, unless a price or amount renderer is set on that column.
        switch (column) {
            case COLUMN_CHECK:
                return Position.class;
            case COLUMN_CLOSE:
                return Boolean.class;
            case COLUMN_AMOUNT:
            case COLUMN_PRICE_OPEN:
            case COLUMN_PRICE_CURRENT:
            case COLUMN_STOP_LOSS:
            case COLUMN_TAKE_PROFIT:
            case COLUMN_PROFIT_LOSS_PIP:
            case COLUMN_PROFIT_LOSS:
            case COLUMN_COMMISSIONS:
                return CommonTableBean.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        PositionTableBean bean = beans.get(row);
        switch (column) {
            // Index -1 is outside the column range, so only callers asking for it get the whole
            // bean.
            case -1:
                return bean;
            case COLUMN_CHECK:
                return bean.getPosition();
            case COLUMN_ID:
                return bean.getPositionId();
            case COLUMN_TIME:
                return bean.getTimestamp();
            case COLUMN_EXT_ID:
                return bean.getExtId();
            case COLUMN_INSTRUMENT:
                return bean.getInstrument();
            case COLUMN_DIRECTION:
                return bean.getDirection();
            case COLUMN_AMOUNT:
                return bean.getAmount();
            case COLUMN_PRICE_OPEN:
                return bean.getPriceOpen();
            case COLUMN_PRICE_CURRENT:
                return bean.getPriceCurrent();
            case COLUMN_STOP_LOSS:
                return bean.getStopLoss();
            case COLUMN_TAKE_PROFIT:
                return bean.getTakeProfit();
            case COLUMN_PROFIT_LOSS_PIP:
                return bean.getPlPips();
            case COLUMN_PROFIT_LOSS:
                return bean.getPlValue();
            case COLUMN_COMMISSIONS:
                return bean.getCommissions();
            case COLUMN_COMMENT:
                return bean.getComment();
            case COLUMN_CLOSE:
                // Whether the position can be closed, as worked out in createBean.
                return bean.isCanCancel();
            default:
                return null;
        }
    }

    /** Only the check box is edited in place; stops and closing have their own dialogs. */
    @Override
    public boolean isCellEditable(int row, int column) {
        return column == COLUMN_CHECK;
    }

    /** The check box mirrors the row selection, which the table keeps; nothing is stored here. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Out-of-range rows are ignored; nothing is stored, the event only makes the check cell
        // repaint.
        if (column == COLUMN_CHECK && row >= 0 && row < beans.size()) {
            fireTableCellUpdated(row, column);
        }
    }

    public PositionTableBean getBean(int row) {
        return beans.get(row);
    }

    public Position getPosition(int row) {
        return beans.get(row).getPosition();
    }

    /** The rows' beans in row order (a copy). */
    public List<PositionTableBean> getAllBeans() {
        return new ArrayList<>(beans);
    }

    /**
     * Applies the position changes of the events: a removed position's row goes, a changed one is
     * refreshed in place, a new one is added at the end.
     */
    public void updatePositions(List<ClientOrderUpdateEvent> events) {
        for (ClientOrderUpdateEvent event : events) {
            Position position = event.getChangedPosition();
            // Events without a position or without an id are skipped; indexOf needs a non-null id
            // because it calls equals on it.
            if (position == null || position.getPositionId() == null) {
                continue;
            }
            // The row is looked up afresh for each event, so earlier events in the same list are
            // seen: a position added and then removed in one list is appended and then found and
            // deleted.
            int row = indexOf(position.getPositionId());
            // A removal for an id that has no row changes nothing and fires no event.
            if (event.isPositionRemoved()) {
                if (row >= 0) {
                    beans.remove(row);
                    fireTableRowsDeleted(row, row);
                }
            } else if (row >= 0) {
                // The bean is rebuilt whole from the new position, so every column reflects it,
                // not only the fields that changed.
                beans.set(row, createBean(position));
                fireTableRowsUpdated(row, row);
            } else {
                beans.add(createBean(position));
                // The appended row's index is the size after adding minus one, e.g. with three
                // rows the new one is row 3.
                fireTableRowsInserted(beans.size() - 1, beans.size() - 1);
            }
        }
    }

    public void clear() {
        beans.clear();
        fireTableDataChanged();
    }

    /** Stops following the amount units; called when the widget closes. */
    public void unsubscribe() {
        LotAmountChanger.removeChangable(this);
    }

    /** Re-renders the amounts in the new units. */
    @Override
    public void changeLot() {
        Runnable refresh = () -> {
            // Each bean is rebuilt from the position it holds, so row count and order stay the
            // same and only the displayed values change.
            for (int i = 0; i < beans.size(); i++) {
                beans.set(i, createBean(beans.get(i).getPosition()));
            }
            fireTableDataChanged();
        };
        // Runs at once on the event dispatch thread, otherwise is queued to it, so this rebuild
        // and its table event happen there.
        if (SwingUtilities.isEventDispatchThread()) {
            refresh.run();
        } else {
            SwingUtilities.invokeLater(refresh);
        }
    }

    private int indexOf(String positionId) {
        for (int i = 0; i < beans.size(); i++) {
            // The first match is returned; ids stay unique in the list because updatePositions
            // only appends when no row has the id.
            if (positionId.equals(beans.get(i).getPositionId())) {
                return i;
            }
        }
        return -1;
    }

    /** Fills a row's bean from the position and its order group. */
    static PositionTableBean createBean(Position position) {
        // Fields are set directly on the bean; with a null instrument the amount and prices keep
        // their raw values and pips show N/A.
        PositionTableBean bean = new PositionTableBean(position);
        Instrument instrument = Instrument.fromString(position.getInstrument());
        OrderGroupMessage group = position.getOrderGroup();
        bean.positionId = position.getPositionId();
        bean.instrument = position.getInstrument();
        bean.parsedInstrument = instrument;
        // The direction text is the side's constant name, empty while the side is unknown.
        bean.direction = position.getPositionSide() == null ? "" : position.getPositionSide().name();
        bean.comment = position.getTag();
        // Without an order group the external id and time are not set.
        if (group != null) {
            bean.extId = group.getExternalSysId();
            if (group.getTimestamp() != null) {
                // Formatting holds the shared format's lock, so it does not overlap with other
                // code that locks the same object.
                synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
                    bean.timestamp = GreedContext.PLATFORM_DATE_FORMAT.format(new Date(group.getTimestamp()));
                }
            }
        }
        bean.amount = amount(position.getAmount(), instrument);
        bean.priceOpen = price(position.getPriceOpen(), instrument);
        bean.priceCurrent = price(position.getPriceCurrent(), instrument);
        bean.stopLoss = stop(ProtocolUtils.getStopLossOrder(group), instrument);
        bean.takeProfit = stop(ProtocolUtils.getTakeProfitOrder(group), instrument);
        bean.plPips = pips(position, instrument);
        bean.plValue = money(position.getProfitLoss());
        bean.accSwap = money(position.getAccSwap());
        bean.commissions = money(position.getCommission());
        OrderMessageExt opening = ProtocolUtils.getOpeningOrder(group);
        // A filled opening order is finished but its position can be closed; one still being
        // executed cannot.
        bean.canCancel = opening == null || opening.getState() == null
                || opening.getState() == com.dalralix.dds3.transport.msg.types.OrderState.FILLED || !ProtocolUtils.isDisabled(opening);
        return bean;
    }

    private static CommonTableBean amount(BigDecimal amount, Instrument instrument) {
        if (amount == null) {
            // A missing amount shows N/A instead of a number.
            return new CommonTableBean(null, NA, BigDecimal.ZERO);
        }
        if (instrument == null) {
            return new CommonTableBean(amount, amount.toPlainString(), amount);
        }
        IAmountUnits units = LotAmountChanger.getAmountUnits(instrument);
        // The raw amount is converted into the units the user chose for this instrument; the
        // units' format decides the text when it has one, otherwise the plain number is shown.
        BigDecimal inUnits = LotAmountChanger.calculateAmountForDifferentLot(amount, BigDecimal.ONE, units.getLot());
        String text = units.getFormat() != null ? units.getFormatedAmount(inUnits) : inUnits.toPlainString();
        return new CommonTableBean(inUnits, text, amount);
    }

    private static CommonTableBean price(BigDecimal price, Instrument instrument) {
        if (price == null) {
            return new CommonTableBean(null, NA, BigDecimal.ZERO);
        }
        // Prices are rounded half up to the instrument's tick scale, e.g. 1.234567 at tick scale 5
        // becomes 1.23457; the unrounded price is kept next to it.
        BigDecimal shown = instrument == null ? price : price.setScale(instrument.getTickScale(), RoundingMode.HALF_UP);
        return new CommonTableBean(shown, shown.toPlainString(), price);
    }

    /** The stop order's price; empty without one (the stop editor then starts from the market). */
    private static CommonTableBean stop(OrderMessageExt order, Instrument instrument) {
        if (order == null || order.getPriceStop() == null) {
            // No stop order, or one without a stop price, gives blank text rather than N/A.
            return new CommonTableBean(null, "", null);
        }
        return price(order.getPriceStop(), instrument);
    }

    /** Profit in pips: (current - open) / pip for a long, the opposite for a short, one decimal. */
    private static CommonTableBean pips(Position position, Instrument instrument) {
        if (instrument == null || position.getPriceOpen() == null || position.getPriceCurrent() == null) {
            return new CommonTableBean(null, NA, BigDecimal.ZERO);
        }
        // Long example: open 1.1000, current 1.1025, pip value 0.0001 gives 0.0025 / 0.0001 = 25.0
        // pips; a short position with the same prices gives -25.0.
        BigDecimal move = position.getPriceCurrent().subtract(position.getPriceOpen());
        if (position.getPositionSide() == PositionSide.SHORT) {
            move = move.negate();
        }
        // The result keeps one decimal, rounded half even; a pip value of zero makes this division
        // throw.
        BigDecimal pips = move.divide(BigDecimal.valueOf(instrument.getPipValue()), 1, RoundingMode.HALF_EVEN);
        return new CommonTableBean(pips, pips.toPlainString(), pips);
    }

    private static CommonTableBean money(BigDecimal value) {
        if (value == null) {
            return new CommonTableBean(null, NA, BigDecimal.ZERO);
        }
        // Two decimals, half even: 12.345 gives 12.34 and 12.355 gives 12.36; the unrounded value
        // is kept next to the rounded one.
        BigDecimal shown = value.setScale(2, RoundingMode.HALF_EVEN);
        return new CommonTableBean(shown, shown.toPlainString(), value);
    }
}
