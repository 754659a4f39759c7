/*
 * Keeps one table row per instrument for the position summary grid and turns each incoming
 * PositionSummary into display beans for amount, long/short breakdown, average price, exposure,
 * used margin and P&L. updatePositions is the entry point: it inserts, refreshes or deletes the
 * row and then keeps exposure percentages relative to the largest absolute exposure, which is
 * tracked in maxExposureValue and maxExposureInstrument. Lot-unit changes, number-format
 * localization, account initialization and theme changes each rebuild the cached cell beans for
 * every row. The static money format is shared by all instances, so a pattern applied by one model
 * affects every other one.
 */
package com.dalralix.dds2.greed.gui.component.summary;

import com.dalralix.api.ICurrency;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.orders.OrdersTablesUtils;
import com.dalralix.dds2.greed.gui.component.table.ExposureCellBean;
import com.dalralix.dds2.greed.gui.component.table.TwoPricesBean;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChangable;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.model.AccountStatement;
import com.dalralix.dds2.greed.model.IAccountInfoInitListener;
import com.dalralix.dds2.greed.service.order.update.ClientOrderUpdateEvent;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.transport.common.model.type.PositionSummary;
import com.dalralix.ui.components.table.CommonTableBean;
import com.dalralix.ui.l10n.format.INumberFormatLocalizable;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SummaryTableModel extends AbstractTableModel implements INumberFormatLocalizable, IAccountInfoInitListener, LotAmountChangable {

    /** logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(SummaryTableModel.class);
    
    /**
     * Text shown in place of any value that cannot be computed or has no data.
     */
    public static final String FIELD_NA = "N/A";

    private static final String FORMAT_PATTERN_PREFIX = "#,##0.";
    /**
     * Relative change of the top instrument's exposure (here 1%) up to which only its own
     * percentage is recomputed instead of every row's.
     */
    private static final BigDecimal EXPOSURE_UPDATE_LINE = BigDecimal.valueOf(0.01);
    /**
     * Decimal places kept when dividing an exposure by the maximum one, so percentages are
     * fractions such as 0.2500.
     */
    private static final int EXPOSURE_SCALE = 4;

    /** Pattern of the money format. */
    private static String MONEY_FORMAT_PATTERN;

    /**
     * Shared by all instances: localizeFormat replaces this instance with a locale-specific one
     * and onAccountInitInfo applies the precision pattern to it, so money cells in every model use
     * the last settings applied.
     */
    private static DecimalFormat MONEY_FORMAT;

    /**
     * HTML long/short cell templates indexed by AmountLot ordinal: {0} and {1} are the long and
     * short colors, {2} and {3} the formatted amounts, and {4} and {5} the position counts.
     */
    private static final String[] template = new String[LotAmountChanger.AmountLot.values().length];

    /**
     * Plain-text forms of the same cells, where {0}..{3} are long amount, short amount, long count
     * and short count; used for the string value and the tooltip-free representation.
     */
    private static final String[] templateNoHTML = new String[LotAmountChanger.AmountLot.values().length];

    // columns section
    /**
     * check.
     */
    public static final int COL_CHECK = 0;
    /**
     * instrument.
     */
    public static final int COL_INSTRUMENT = 1;
    /**
     * direction.
     */
    public static final int COL_DIRECTION = 2;
    /**
     * long/short.
     */
    public static final int COL_LS = 3;
    /**
     * $.
     */
    public static final int COL_AMOUNT = 4;
    /**
     * price.
     */
    public static final int COL_PRICE = 5;
    /**
     * exposure in account currency.
     */
    public static final int COL_EXPOSURE_IN_ACC_CCY = 6;
    /**
     * required margin.
     */
    public static final int COL_USED_MARGIN = 7;
    /**
     * P&L.
     */
    public static final int COL_PL = 8;
    /**
     * close positions.
     */
    public static final int COL_CLOSE = 9;

    // identifiers section
    /**
     * check.
     */
    public static final String COL_CHECK_IDENTIFIER = "check";
    /**
     * instrument.
     */
    public static final String COL_INSTRUMENT_IDENTIFIER = "instrument";
    /**
     * direction.
     */
    public static final String COL_DIRECTION_IDENTIFIER = "direction";
    /**
     * long/short.
     */
    public static final String COL_LS_IDENTIFIER = "longshort";
    /**
     * $.
     */
    public static final String COL_AMOUNT_IDENTIFIER = "amount";
    /**
     * price.
     */
    public static final String COL_PRICE_IDENTIFIER = "price";
    /**
     * exposure in account currency.
     */
    public static final String COL_EXPOSURE_IN_ACC_CCY_IDENTIFIER = "exposureInAccCcy";
    /**
     * required margin.
     */
    public static final String COL_USED_MARGIN_IDENTIFIER = "usedMargin";
    /**
     * P&L.
     */
    public static final String COL_PL_IDENTIFIER = "pl";
    /**
     * close button.
     */
    public static final String COL_CLOSE_IDENTIFIER = "close";

    // internal number of columns
    private static final int COLUMNS = 10;

    static {
        // The static block must cover every AmountLot constant; an uncovered lot would leave a
        // null template and make MessageFormat fail for that unit.
        template[LotAmountChanger.AmountLot.MILLIONS.ordinal()] = "<html><font color=#{0}>{2} M</font> / <font color=#{1}>{3}M</font> (<font color=#{0}>{4}</font>/<font color=#{1}>{5}</font>)</html>";
        template[LotAmountChanger.AmountLot.LOTS.ordinal()] = "<html><font color=#{0}>{2} Lots</font> / <font color=#{1}>{3} Lots</font> (<font color=#{0}>{4}</font>/<font color=#{1}>{5}</font>)</html>";
        template[LotAmountChanger.AmountLot.THOUSANDS.ordinal()] = "<html><font color=#{0}>{2} K</font> / <font color=#{1}>{3} K</font> (<font color=#{0}>{4}</font>/<font color=#{1}>{5}</font>)</html>";
        template[LotAmountChanger.AmountLot.UNITS.ordinal()] = "<html><font color=#{0}>{2}</font> / <font color=#{1}>{3}</font> (<font color=#{0}>{4}</font>/<font color=#{1}>{5}</font>)</html>";

        templateNoHTML[LotAmountChanger.AmountLot.MILLIONS.ordinal()] = "{0} M / {1} M ({2}/{3})";
        templateNoHTML[LotAmountChanger.AmountLot.LOTS.ordinal()] = "{0} Lots / {1} Lots ({2}/{3})";
        templateNoHTML[LotAmountChanger.AmountLot.THOUSANDS.ordinal()] = "{0} K / {1} K ({2}/{3})";
        templateNoHTML[LotAmountChanger.AmountLot.UNITS.ordinal()] = "{0} / {1} ({2}/{3})";
    }

    /**
     * Resolved once from the context and used for the currency code and precision of margin and
     * P&L cells.
     */
    private AccountStatement accountStatement;

    /**
     * Row order equals list order: new instruments are appended and removed ones are deleted by
     * index, so row numbers shift after a removal.
     */
    private final List<SummaryTableBean> beans = new ArrayList<>();

    /**
     * Signed exposure of the row with the largest absolute exposure; only its absolute value is
     * used as the divisor for percentages, and zero means no reference exists yet.
     */
    private BigDecimal maxExposureValue = BigDecimal.ZERO;
    /**
     * Instrument holding the current maximum; when that row changes or disappears, every
     * percentage has to be recomputed.
     */
    private Instrument maxExposureInstrument;

    /**
     * Registers with the format and lot managers right away; unsubscribe reverses the
     * registration, and callbacks keep arriving until it is called.
     */
    public SummaryTableModel() {
        accountStatement = GreedContext.get(GreedContext.ACCOUNT_STATEMENT);
        subscribe();
    }

    private void subscribe() {
        JLocalizableNumberFormatManager.add(this);
        LotAmountChanger.addChangable(this);
    }

    public void unsubscribe() {
        JLocalizableNumberFormatManager.remove(this);
        LotAmountChanger.removeChangable(this);
    }

    @Override
    public int getRowCount() {
        return beans.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS;
    }


    /**
     * The returned classes select the renderers: the long/short column gets the row bean type, and
     * the price and exposure columns get their own bean types so that colored or two-sided cells
     * can be drawn.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        Class<?> columnClass = super.getColumnClass(columnIndex);

        if (columnIndex == COL_LS) {
            return SummaryTableBean.class;
        }
        //checkbox column
        else if (0 == columnIndex) {
            // Column 0 is the check column; Object.class keeps the default Boolean checkbox
            // renderer from being chosen, because getValueAt returns the whole row bean here.
            return Object.class;
        }
        else if (columnIndex == COL_PL) {
            return CommonTableBean.class;
        }
        else if (columnIndex == COL_USED_MARGIN) {
            return CommonTableBean.class;
        }
        else if (columnIndex == COL_AMOUNT) {
            return CommonTableBean.class;
        }
        else if (columnIndex == COL_PRICE) {
            return TwoPricesBean.class;
        }
        else if (columnIndex == COL_EXPOSURE_IN_ACC_CCY) {
            return ExposureCellBean.class;
        }
        else {
            return columnClass;
        }
    }


    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the selection checkbox can be edited; every other cell is derived from server
        // position data.
        return columnIndex == COL_CHECK;
    }
    
    @Override
    public void setValueAt(Object value,
                           int rowIndex,
                           int columnIndex) {
        // only this columnt index is editable
        if (COL_CHECK != columnIndex)
            return;

        // The editor for the check column must deliver a Boolean, otherwise the cast throws
        // ClassCastException.
        Boolean checked = (Boolean) value;
        SummaryTableBean bean = beans.get(rowIndex);
        bean.setSelected(checked);
    }

    public SummaryTableBean getBean(int selectedRow) {
        return beans.get(selectedRow);
    }

    /**
     * Linear search on the raw instrument string stored by updateBean; returns null when no row
     * exists, which updatePositions treats as a new instrument.
     */
    public SummaryTableBean getBean(String instrument) {
        for (SummaryTableBean b : beans) {
            if (b.getInstrument().equals(instrument)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns a copy, so callers can iterate while rows are added or removed without touching the
     * model's list.
     */
    public List<SummaryTableBean> getBeans() {
        return new ArrayList<>(beans);
    }

    @Override
    public Object getValueAt(int row,
                             int column) {
        // Guards against stale row indexes that a view can pass while rows are being deleted.
        if (row < 0 || row >= getRowCount())
            return null;
        SummaryTableBean bean = getBean(row);
        if (bean == null)
            return null;
        switch (column) {
            case COL_CHECK:
                // The check column returns the bean itself so the renderer can read its selection
                // state.
                return bean;
            case COL_INSTRUMENT:
                return bean.getInstrumentName();
            case COL_DIRECTION:
                return bean.getDirection();
            case COL_LS:
                return bean.getLongShortCountAmountBean();
            case COL_AMOUNT:
                return bean.getAmount();
            case COL_PRICE:
                return bean.getPrice();
            case COL_EXPOSURE_IN_ACC_CCY:
                return bean.getExposure();
            case COL_USED_MARGIN:
                return bean.getUsedAmountInAccountCurrencyDividedByLeverage();
            case COL_PL:
                return bean.getProfitLossAsSumOfPlInPositions();
            case COL_CLOSE:
                // Close is offered only when position closing is enabled globally and the
                // instrument is tradable.
                return OrdersTablesUtils.isPositionCloseEnabled() && bean.getParsedInstrument().isTradable();
            default:
                // not handled
                return null;
        }
    }

    private String initDirection(SummaryTableBean bean) {
        // BigDecimal.compareTo returns -1, 0 or 1, so the result is the sign of long minus short;
        // for example long 2 and short 3 gives -1, which is SHORT.
        switch (bean.getAmountL().subtract(bean.getAmountS()).compareTo(BigDecimal.ZERO)) {
            case -1:
                return "SHORT";
            case 0:
                return "FLAT";
            case 1:
                return "LONG";
            default:
                return FIELD_NA;
        }
    }

    /**
     * A null value gives an N/A cell with null values so nothing numeric is shown; otherwise the
     * text is the symbol, a space and the shared money format output, for example "USD 1,234.50"
     * with two-digit precision.
     */
    private CommonTableBean formatToCurrency(BigDecimal value, String symbol) {
        if (value == null) {
            return new CommonTableBean(null, FIELD_NA, null);
        }
        String s = symbol + " " + MONEY_FORMAT.format(value);
        return new CommonTableBean(value, s, value);
    }

    /**
     * Net amount is long minus short divided by the lot size of the instrument type, rounded
     * half-even to 6 places; for example 1,500,000 long, 500,000 short and a lot of 1,000,000
     * gives 1.000000.
     */
    private CommonTableBean initAmount(SummaryTableBean bean) {
        IAmountUnits au;

        InstrumentsType instrumentsType = InstrumentsType.getType(bean.getParsedInstrument());
        au = LotAmountChanger.getAmountUnits(instrumentsType);
        BigDecimal lot = au.getLot();

        StringBuilder value = new StringBuilder();
        
        //do not show symbol for CFD
        if (!instrumentsType.isCfd()) {
            // Non-CFD instrument strings are expected to contain "/"; the part before it is the
            // base currency, for example "EUR" from "EUR/USD".
            String currency =
                    bean.getInstrument().substring(0, bean.getInstrument().indexOf("/"));
            value.append(currency).append(" ");
        }

        BigDecimal amount = bean.getAmountL().subtract(bean.getAmountS()).divide(lot, 6, RoundingMode.HALF_EVEN);
        String amountStr = au.getExtendedVersatileAmount(amount);
        value.append(amountStr);

        return new CommonTableBean(amount, value.toString(), amount);
    }

    private SummaryTableLongShortBean initLongShortCountAmountBean(SummaryTableBean bean) {
        // Theme colors are read from UIManager at build time and baked into the HTML, with the
        // alpha byte masked off, which is why applyNewTheme has to rebuild these beans.
        String greenCode = Integer.toHexString(UIManager.getColor("CommonTable.greenForeground").getRGB() & 0xffffff);
        String redCode = Integer.toHexString(UIManager.getColor("CommonTable.redForeground").getRGB() & 0xffffff);
        String selectionColorCode = Integer.toHexString(UIManager.getColor("CommonTable.selectionForeground").getRGB() & 0xffffff);

        IAmountUnits au = LotAmountChanger.getAmountUnits(bean.getParsedInstrument());
        LotAmountChanger.AmountLot amountLot = LotAmountChanger.AmountLot.fromValue(au.getLot());

        // A lot size that maps to no AmountLot gives a placeholder N/A bean, so the row still
        // renders instead of failing.
        if (amountLot == null) {
            LOGGER.error("No amount lot for value: " + au.getLot());
            return new SummaryTableLongShortBean(
                    new CommonTableBean(FIELD_NA, "", BigDecimal.ZERO),
                    new CommonTableBean(FIELD_NA, "", BigDecimal.ZERO),
                    FIELD_NA);
        }

        // Long and short are divided separately by the lot divisor of the chosen unit so that each
        // side appears in that unit in the template.
        BigDecimal amountL = bean.getAmountL().divide(amountLot.mode);
        BigDecimal amountS = bean.getAmountS().divide(amountLot.mode);

        String amountLFormatted = au.getFormatedAmount(amountL);
        String amountSFormatted = au.getFormatedAmount(amountS);

        // Two HTML variants are built: green/red for normal rows and the selection foreground for
        // both sides when the row is selected, while the plain text is shared.
        String text = MessageFormat.format(template[amountLot.ordinal()], greenCode, redCode, amountLFormatted, amountSFormatted, bean.getCountL(), bean.getCountS());
        String selectionText =
                        MessageFormat
                                        .format(template[amountLot.ordinal()], selectionColorCode, selectionColorCode, amountLFormatted, amountSFormatted, bean.getCountL(), bean.getCountS());
        String asString = MessageFormat.format(templateNoHTML[amountLot.ordinal()], amountLFormatted, amountSFormatted, bean.getCountL(), bean.getCountS());

        // The sort value is long plus short in display units, so the column sorts by gross volume
        // rather than by net amount.
        return new SummaryTableLongShortBean(
            new CommonTableBean(text, asString, amountL.add(amountS)), new CommonTableBean(selectionText, asString, amountL.add(amountS)), asString);
    }

    private TwoPricesBean initPrice(SummaryTableBean bean) {
        Instrument instrument = bean.getParsedInstrument();
        // Equal non-zero long and short amounts (a hedged position) show both prices; otherwise
        // the larger side's price is shown alone, with the boolean marking whether it is the long
        // side.
        if (bean.getAmountL().compareTo(BigDecimal.ZERO) > 0 && bean.getAmountS().compareTo(BigDecimal.ZERO) > 0
                        && bean.getAmountL().compareTo(bean.getAmountS()) == 0) {
            BigDecimal priceS = bean.getPriceL() == null ? BigDecimal.ZERO : bean.getPriceL();
            BigDecimal priceL = bean.getPriceS() == null ? BigDecimal.ZERO : bean.getPriceS();
            // Prices are rounded half-up to the instrument's tick scale.
            return new TwoPricesBean(priceS.setScale(instrument.getTickScale(), RoundingMode.HALF_UP), priceL.setScale(instrument.getTickScale(), RoundingMode.HALF_UP));
        }
        else if (bean.getAmountL().compareTo(bean.getAmountS()) > 0) {
            return new TwoPricesBean(bean.getPriceL().setScale(instrument.getTickScale(), RoundingMode.HALF_UP), true);
        }
        else
            return new TwoPricesBean(bean.getPriceS().setScale(instrument.getTickScale(), RoundingMode.HALF_UP), false);
    }

    private ExposureCellBean initExposure(SummaryTableBean bean) {
        // The previous percentage is carried over, so the exposure bar keeps its width until
        // updateExposurePercentage sets a fresh one.
        BigDecimal oldExposurePercentage = bean.getExposure() == null
                                                ? BigDecimal.ZERO
                                                : bean.getExposure().getExposurePercentage();

        AccountStatement accountStatement = GreedContext.getAccountStatement();
        AccountInfoMessage accountInfoMessage = accountStatement.getLastAccountState();
        ICurrency accountCurrency = null;
        BigDecimal amountInAccountCurrency = bean.getPositionSummary().getExposureInAccountCurrency();

        // Without an account state the currency prefix is left off and only the amount and unit
        // description are shown.
        if (accountInfoMessage != null) {
            accountCurrency = JFCurrency.getInstance(accountInfoMessage.getCurrency());
        }

        // Missing exposure gives a zero-valued N/A cell, so the max search and percentage math
        // still see a number.
        if (amountInAccountCurrency == null) {
            ExposureCellBean exposureCellBean = new ExposureCellBean(BigDecimal.ZERO, FIELD_NA);
            exposureCellBean.setExposurePercentage(BigDecimal.ZERO);
            return exposureCellBean;
        }

        IAmountUnits au = LotAmountChanger.getAmountUnits(bean.getParsedInstrument());
        LotAmountChanger.AmountLot amountLot = LotAmountChanger.AmountLot.fromValue(au.getLot());

        if (amountLot == null) {
            LOGGER.error("No amount lot for value: " + au.getLot());
            return new ExposureCellBean(BigDecimal.ZERO, FIELD_NA);
        }

        // The stored exposure value stays in account currency; only the displayed text is
        // converted to the current lot unit.
        BigDecimal amount = amountInAccountCurrency.divide(amountLot.mode);

        String formattedAmount = au.getFormatedAmount(amount);

        String stringValue =
                (accountCurrency == null ? "" : accountCurrency.getCurrencyCode() + " ") + formattedAmount + " " + au.getDescription(formattedAmount);

        ExposureCellBean exposureCellBean = new ExposureCellBean(amountInAccountCurrency, stringValue);
        exposureCellBean.setExposurePercentage(oldExposurePercentage);
        return exposureCellBean;
    }

    /**
     * Resets the maximum tracking together with the rows so a later insert is not measured against
     * an exposure that no longer exists.
     */
    public void clear() {
        beans.clear();
        maxExposureInstrument = null;
        maxExposureValue = BigDecimal.ZERO;
        fireTableDataChanged();
    }

    @Override
    public void localizeFormat() {
        // A fresh locale-specific format replaces the shared one; the precision pattern from
        // account init is reapplied, because the new instance would otherwise use its default
        // pattern.
        MONEY_FORMAT = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
        if (MONEY_FORMAT_PATTERN != null) {
            MONEY_FORMAT.applyPattern(MONEY_FORMAT_PATTERN);
        }

        //Reformat USED_MARGIN and P&L column values with the new format
        AccountInfoMessage accountInfoMessage = accountStatement.getLastAccountState();

        // Before the first account state there is no currency code, so the existing cells are left
        // as they are.
        if (accountInfoMessage == null) {
            return;
        }

        ICurrency currency = JFCurrency.getInstance(accountInfoMessage.getCurrency());
        final String currencyCode = currency.getCurrencyCode();

        // Rows are reformatted on the Swing thread, reusing each cell's stored numeric value with
        // the new format.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (SummaryTableBean bean : beans) {
                    bean.setUsedAmountInAccountCurrencyDividedByLeverage(formatToCurrency(
                                        (BigDecimal) bean.getUsedAmountInAccountCurrencyDividedByLeverage().getValue(), currencyCode));
                    bean.setProfitLossAsSumOfPlInPositions(formatToCurrency(
                                    (BigDecimal) bean.getProfitLossAsSumOfPlInPositions().getValue(), currencyCode));
                }
            }
        });
    }

    @Override
    public void onAccountInitInfo(AccountInfoMessageInit accountInfo) {
        SwingUtilities.invokeLater(() -> {
            // Pattern derivation: precision 2 gives "#,##0.00" with fixed decimals, while
            // precision 0 gives "#,##0.#", which shows a decimal only when one is present.
            int precision = accountStatement.getCurrencyPrecision();
            String mask = "#";
            if (precision > 0) {
                mask = StringUtils.repeat('0', precision);
            }

            MONEY_FORMAT_PATTERN = FORMAT_PATTERN_PREFIX + mask;

            // MONEY_FORMAT has to be set by an earlier localizeFormat call, since this line
            // applies the pattern to it directly.
            MONEY_FORMAT.applyPattern(MONEY_FORMAT_PATTERN);

            ICurrency currency = JFCurrency.getInstance(accountInfo.getCurrency());
            final String currencyCode = currency.getCurrencyCode();

            for (SummaryTableBean bean : beans) {
                bean.setUsedAmountInAccountCurrencyDividedByLeverage(formatToCurrency(
                        (BigDecimal) bean.getUsedAmountInAccountCurrencyDividedByLeverage().getValue(), currencyCode));
                bean.setProfitLossAsSumOfPlInPositions(formatToCurrency(
                        (BigDecimal) bean.getProfitLossAsSumOfPlInPositions().getValue(), currencyCode));
            }

            // No event is fired for an empty table, since there are no cells to repaint.
            if (beans.size() > 0) {
                fireTableDataChanged();
            }
        });
    }

    @Override
    public void changeLot() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Row follows list order, matching how getValueAt maps rows to beans.
                int row = 0;
                for (SummaryTableBean bean : beans) {
                    bean.setLongShortCountAmountBean(initLongShortCountAmountBean(bean));
                    bean.setAmount(initAmount(bean));

                    // Exposure is rebuilt because its text depends on the lot unit; the old
                    // percentage is carried over by initExposure.
                    bean.setExposure(initExposure(bean));

                    fireTableCellUpdated(row, COL_LS);
                    fireTableCellUpdated(row, COL_AMOUNT);
                    fireTableCellUpdated(row, COL_EXPOSURE_IN_ACC_CCY);
                    row++;
                }
            }
        });
    }

    /**
     * Rebuilds only the long/short cells, because they are the only cells with theme colors baked
     * into them; runs on the calling thread.
     */
    public void applyNewTheme() {
        for (SummaryTableBean bean : beans) {
            bean.setLongShortCountAmountBean(initLongShortCountAmountBean(bean));
        }
        if (beans.size() > 0) {
            fireTableDataChanged();
        }
    }

    public void updatePositions(ClientOrderUpdateEvent event) {
        PositionSummary positionSummary = event.getChangedPositionSummary();

        // Rows are matched by instrument name, so an update for an instrument that has no row yet
        // creates one.
        SummaryTableBean bean = getBean(positionSummary.getInstrumentName());
        if (event.isPositionSummaryRemoved()) {
            if (bean == null) {
                return; // nothing to do
            }
            // The row index is taken before removal so the delete event reports the position the
            // view still shows.
            int row = beans.indexOf(bean);
            beans.remove(row);
            fireTableRowsDeleted(row, row);

            // Removing the row with the maximum exposure clears the reference, and the full
            // recalculation then picks the next largest exposure as the new base.
            if (bean.getParsedInstrument().equals(maxExposureInstrument)) {
                maxExposureInstrument = null;
                maxExposureValue = BigDecimal.ZERO;
                updateExposurePercentage();
            }
        }
        else {
            if (bean == null) {
                bean = new SummaryTableBean();
                // The bean is added before it is filled and before initExposure runs, so it takes
                // part in any recalculation that follows.
                beans.add(bean);
                updateBean(bean, positionSummary);
                //update after row is added to beans
                bean.setExposure(initExposure(bean));
                BigDecimal newExposure = bean.getExposure().getExposureValue().abs();
                // Only an exposure that is non-zero and not above the current maximum gets a
                // percentage here; when the maximum is zero no non-zero value passes this check,
                // so there is no division by zero. For example 50,000 against a maximum of 200,000
                // gives 0.2500.
                if (newExposure.compareTo(maxExposureValue.abs()) <= 0 && BigDecimal.ZERO.compareTo(newExposure) != 0) {
                    bean.getExposure().setExposurePercentage(newExposure.divide(maxExposureValue.abs(), EXPOSURE_SCALE, RoundingMode.HALF_EVEN));
                }
                int row = beans.indexOf(bean);
                fireTableRowsInserted(row, row);
                // A new largest exposure changes the divisor for every row, so all percentages are
                // recomputed after the insert is announced.
                if (newExposure.compareTo(maxExposureValue.abs()) > 0) {
                    updateExposurePercentage();
                }
            }
            else {
                // An existing row is refilled in place, then its exposure percentage is reconciled
                // with the maximum before the row update event.
                updateBean(bean, positionSummary);
                updateExposurePercentage(bean);
                int row = beans.indexOf(bean);
                fireTableRowsUpdated(row, row);
            }
        }
    }

    /**
     * Requires an account state to exist, since the currency code is read from it unconditionally.
     * Raw fields are copied first, because the derived cells built afterwards read the amounts,
     * prices and parsed instrument back from the bean.
     */
    protected void updateBean(SummaryTableBean bean, PositionSummary positionSummary) {
        AccountInfoMessage accountInfoMessage = accountStatement.getLastAccountState();
        ICurrency currency = JFCurrency.getInstance(accountInfoMessage.getCurrency());
        final String currencyCode = currency.getCurrencyCode();


        bean.setPositionSummary(positionSummary);
        bean.setInstrument(positionSummary.getInstrumentName());
        bean.setParsedInstrument(positionSummary.getInstrument());
        bean.setInstrumentName(InstrumentUtils.getName(positionSummary.getInstrument()));

        bean.setCountL(positionSummary.getCountLong());
        bean.setCountS(positionSummary.getCountShort());
        bean.setAmountL(positionSummary.getAmountLong());
        bean.setAmountS(positionSummary.getAmountShort());
        bean.setPriceL(positionSummary.getPriceLong());
        bean.setPriceS(positionSummary.getPriceShort());

        bean.setUsedAmountInAccountCurrencyDividedByLeverage(
                        formatToCurrency(positionSummary.getUsedAmountInAccountCurrencyDividedByLeverage(), currencyCode));

        bean.setLongShortCountAmountBean(initLongShortCountAmountBean(bean));
        bean.setAmount(initAmount(bean));
        bean.setDirection(initDirection(bean));
        bean.setProfitLossAsSumOfPlInPositions(formatToCurrency(positionSummary.getPositionSummaryProfitLoss(), currencyCode));
        bean.setPrice(initPrice(bean));
    }

    /**
     * Chooses between a local update and a full recalculation. A changed exposure on the top
     * instrument within 1% (for example 100,000 to 100,800 is 0.0080) only rescales this row; a
     * larger change or any exposure above the maximum recomputes all rows; any other change
     * rescales this row alone.
     */
    protected void updateExposurePercentage(SummaryTableBean bean) {
        ExposureCellBean oldExposureBean = bean.getExposure();
        BigDecimal oldExposure = oldExposureBean == null
                                        ? BigDecimal.ZERO
                                        : oldExposureBean.getExposureValue();
        bean.setExposure(initExposure(bean));

        BigDecimal newExposure = bean.getExposure().getExposureValue();

        if (newExposure.compareTo(oldExposure) != 0) {
            if (bean.getParsedInstrument().equals(maxExposureInstrument)) {
                //check that new value was changed less than than for 1%, otherwise update all
                if (BigDecimal.ZERO.compareTo(oldExposure) != 0
                        && newExposure.subtract(oldExposure).divide(oldExposure, EXPOSURE_SCALE, RoundingMode.HALF_EVEN).abs().compareTo(EXPOSURE_UPDATE_LINE) <= 0) {
                    bean.getExposure().setExposurePercentage(BigDecimal.ZERO.compareTo(maxExposureValue.abs()) == 0
                                                                    ? BigDecimal.ZERO
                                                                    : bean.getExposure().getExposureValue().abs().divide(maxExposureValue.abs(), EXPOSURE_SCALE, RoundingMode.HALF_EVEN));

                } else {
                    updateExposurePercentage();
                }
            } else if (newExposure.abs().compareTo(maxExposureValue.abs()) > 0) {
                updateExposurePercentage();
            } else {
                    // Another row's change within the maximum leaves the divisor unchanged, so
                    // only this row's fraction is recomputed.
                    bean.getExposure().setExposurePercentage(BigDecimal.ZERO.compareTo(maxExposureValue.abs()) == 0
                                                                    ? BigDecimal.ZERO
                                                                    : bean.getExposure().getExposureValue().abs().divide(maxExposureValue.abs(), EXPOSURE_SCALE, RoundingMode.HALF_EVEN));
            }
        } else { //bad style, but value is the same as before
            // An unchanged exposure keeps its previous percentage, or zero when the row had none.
            bean.getExposure().setExposurePercentage(oldExposureBean != null && oldExposureBean.getExposurePercentage() != null
                                                            ? oldExposureBean.getExposurePercentage()
                                                            : BigDecimal.ZERO);
        }
    }
    
    /**
     * Recalculates exposure percentage for all items
     */
    private void updateExposurePercentage() {
        // These locals shadow the fields during the scan and are copied back at the end, so the
        // fields change only after every percentage has been set.
        BigDecimal max = BigDecimal.ZERO;
        BigDecimal absMax = max.abs();
        Instrument maxExposureInstrument = null;

        //find the biggest abs value and -/+ sign
        for (SummaryTableBean bean : beans) {
            if (bean.getExposure() == null) {
                continue;
            }

            BigDecimal exposureValue = bean.getExposure()
                    .getExposureValue();

            // Strictly greater keeps the first row found when two rows have equal absolute
            // exposure.
            if (exposureValue.abs()
                    .compareTo(absMax) > 0) {
                max = exposureValue;
                absMax = max.abs();
                maxExposureInstrument = bean.getParsedInstrument();
            }
        }

        // When every exposure is zero there is no divisor, so all percentages are set to zero.
        if (BigDecimal.ZERO.compareTo(absMax) == 0) {
            for (SummaryTableBean bean : beans) {
                bean.getExposure()
                        .setExposurePercentage(BigDecimal.ZERO);
            }
        } else {
            for (SummaryTableBean bean : beans) {

                ExposureCellBean exposureBean = bean.getExposure();

                if (exposureBean == null) {
                    continue;
                }

                //0 or smth. like 0.00(0)
                if (BigDecimal.ZERO.compareTo(exposureBean.getExposureValue()) == 0) {
                    exposureBean.setExposurePercentage(BigDecimal.ZERO);
                } else {
                    exposureBean.setExposurePercentage(
                        exposureBean.getExposureValue()
                                .abs()
                                .divide(absMax, EXPOSURE_SCALE, RoundingMode.HALF_EVEN));
                }
            }
        }

        // The signed value is stored, while callers always compare and divide using its absolute
        // value.
        maxExposureValue = max;
        this.maxExposureInstrument = maxExposureInstrument;

        //update column
        for (int row = 0; row < beans.size(); row++) {
            // Every row is refreshed, because a new divisor can change every bar, including rows
            // whose exposure did not change.
            fireTableCellUpdated(row, COL_EXPOSURE_IN_ACC_CCY);
        }
    }
}
