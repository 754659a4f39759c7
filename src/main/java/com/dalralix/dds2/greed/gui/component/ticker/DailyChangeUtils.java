/*
 * Computes and formats an instrument's daily movement, as a net change in pips and a relative
 * change measured against either the previous bid close or the day's open bid, and manages the
 * daily high/low listeners that feed that data. The public Instrument entry points find the
 * InstrumentHolder through the layout manager, the left container and the instruments widget. They
 * then pass it to the holder-based methods, which call calculateNetChange and
 * calculatePercentChange and render the results with one of three format pairs: tooltip, table or
 * currency combo box. Those six formats are static state rebuilt by the localizable formatter. The
 * shared daily Period and the listener map tie addDailyListener, clearDailyListeners and
 * resetDailyListeners together.
 */
package com.dalralix.dds2.greed.gui.component.ticker;

import com.dalralix.api.Instrument;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.hl.ICommonHighLowListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.docking.left.LeftContainerController;
import com.dalralix.dds2.greed.gui.settings.ChartSettings;
import com.dalralix.dds2.greed.util.FormattedPriceUtil;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.format.INumberFormatLocalizable;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;
import com.dalralix.util.Pair;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DailyChangeUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(DailyChangeUtils.class);

    /**
     * These six formats are assigned only inside localizeFormat, so each stays null until that
     * callback has run, and every format-based method below depends on it having been invoked.
     */
    private static DecimalFormat TOOLTIP_CHANGE_FORMAT;
    private static DecimalFormat TOOLTIP_PERCENT_CHANGE_FORMAT;
    private static DecimalFormat TABLE_CHANGE_FORMAT;
    private static DecimalFormat TABLE_PERCENT_CHANGE_FORMAT;

    /**
     * Formats for the currency combo box text built by getDailyChangeInfo: the pip value gets no
     * forced plus sign, and the percent value gets a percent sign on either side of zero.
     */
    private static DecimalFormat CURRENCY_PAIR_CHANGE_FORMAT;
    private static DecimalFormat CURRENCY_PAIR_PERCENT_CHANGE_FORMAT;

    /**
     * Filled with the net change first and the percent change second, inside the parentheses.
     */
    private static final String COMBO_BOX_DAILY_CHANGE_INFO_FORMAT = "%s (%s)";

    /**
     * Daily period built from the day-start time zone setting. It is null until the first
     * addDailyListener call and is replaced by resetDailyListeners when the zone setting changes.
     * clearDailyListeners removes listeners through this same period's manager, so it must match
     * the period they were added under.
     */
    private static Period period;

    /**
     * Listeners registered through addDailyListener, keyed by instrument so they can later be
     * removed or moved to a new period; a second add for the same instrument replaces the stored
     * map entry.
     */
    private final static Map<Instrument, ICommonHighLowListener> LISTENERS = new HashMap<Instrument, ICommonHighLowListener>();

    /**
     * Registered with JLocalizableNumberFormatManager so the formats below can be rebuilt from the
     * manager's current number format.
     */
    private final static INumberFormatLocalizable FORMATTER;

    static {
        JLocalizableNumberFormatManager.add(FORMATTER = new INumberFormatLocalizable() {
            private INumberFormatLocalizable constructor() {
                JLocalizableNumberFormatManager.add(this);
                return this;
            }

            @Override
            public void localizeFormat() {
                // Each format starts from a fresh instance of the manager's current number format,
                // then fixes its digits, grouping and sign affixes for one use.
                TOOLTIP_CHANGE_FORMAT = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
                // Exactly one fraction digit plus an explicit plus sign, so 50 pips shows as +50.0
                // and -12.34 pips as -12.3.
                TOOLTIP_CHANGE_FORMAT.setMaximumFractionDigits(1);
                TOOLTIP_CHANGE_FORMAT.setMinimumFractionDigits(1);
                TOOLTIP_CHANGE_FORMAT.setPositivePrefix("+");
                TOOLTIP_CHANGE_FORMAT.setGroupingUsed(false);

                // The table and combo box pip formats share the tooltip's digit and grouping
                // settings but add no plus prefix, so 50 pips shows as 50.0.
                TABLE_CHANGE_FORMAT = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
                TABLE_CHANGE_FORMAT.setMaximumFractionDigits(1);
                TABLE_CHANGE_FORMAT.setMinimumFractionDigits(1);
                TABLE_CHANGE_FORMAT.setGroupingUsed(false);

                CURRENCY_PAIR_CHANGE_FORMAT = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
                CURRENCY_PAIR_CHANGE_FORMAT.setMaximumFractionDigits(1);
                CURRENCY_PAIR_CHANGE_FORMAT.setMinimumFractionDigits(1);
                CURRENCY_PAIR_CHANGE_FORMAT.setGroupingUsed(false);

                // Percent formats keep exactly two fraction digits; the tooltip variant adds a
                // plus sign and appends % to both positive and negative values.
                TOOLTIP_PERCENT_CHANGE_FORMAT = JLocalizableNumberFormatManager.getNumberFormat().getPercentDecimalFormatInstance();
                TOOLTIP_PERCENT_CHANGE_FORMAT.setMaximumFractionDigits(2);
                TOOLTIP_PERCENT_CHANGE_FORMAT.setMinimumFractionDigits(2);
                TOOLTIP_PERCENT_CHANGE_FORMAT.setGroupingUsed(false);
                TOOLTIP_PERCENT_CHANGE_FORMAT.setPositivePrefix("+");
                TOOLTIP_PERCENT_CHANGE_FORMAT.setPositiveSuffix("%");
                TOOLTIP_PERCENT_CHANGE_FORMAT.setNegativeSuffix("%");

                TABLE_PERCENT_CHANGE_FORMAT = JLocalizableNumberFormatManager.getNumberFormat().getPercentDecimalFormatInstance();
                TABLE_PERCENT_CHANGE_FORMAT.setMaximumFractionDigits(2);
                TABLE_PERCENT_CHANGE_FORMAT.setMinimumFractionDigits(2);
                TABLE_PERCENT_CHANGE_FORMAT.setGroupingUsed(false);
                // The table variant puts a space where a plus sign would go and clears both
                // suffixes, so no % is appended.
                TABLE_PERCENT_CHANGE_FORMAT.setPositivePrefix(" ");
                TABLE_PERCENT_CHANGE_FORMAT.setPositiveSuffix("");
                TABLE_PERCENT_CHANGE_FORMAT.setNegativeSuffix("");

                CURRENCY_PAIR_PERCENT_CHANGE_FORMAT = JLocalizableNumberFormatManager.getNumberFormat().getPercentDecimalFormatInstance();
                CURRENCY_PAIR_PERCENT_CHANGE_FORMAT.setMaximumFractionDigits(2);
                CURRENCY_PAIR_PERCENT_CHANGE_FORMAT.setMinimumFractionDigits(2);
                CURRENCY_PAIR_PERCENT_CHANGE_FORMAT.setGroupingUsed(false);
                // The combo box variant keeps the default positive prefix but appends % to both
                // signs.
                CURRENCY_PAIR_PERCENT_CHANGE_FORMAT.setPositiveSuffix("%");
                CURRENCY_PAIR_PERCENT_CHANGE_FORMAT.setNegativeSuffix("%");
            }
        }.constructor());
    }

    private DailyChangeUtils() {
    }


    /**
     * @param holder
     * @return tooltip data for specific instrument
     */
    static List<Pair<String, String>> generateTooltip(InstrumentHolder holder) {
        // The day-start zone setting; its Java name becomes the last tooltip row.
        JFTimeZone timeZone = (JFTimeZone) ChartSettings.get(ChartSettings.Option.DAYSTART_SHIFT);
        Instrument instrument = holder.instrument;

        String tzName = timeZone.getTzJavaName();
        // A price that is NaN or not positive comes back as an empty string, so missing data shows
        // as a blank value rather than zero.
        String high = getFormattedPrice(instrument,
                holder.highAsk);
        String low = getFormattedPrice(instrument,
                holder.lowBid);
        String close = getFormattedPrice(instrument,
                holder.previousBidClose);
        // priceBid may be null; it is mapped to NaN, which getFormattedPrice turns into an empty
        // string.
        String current = getFormattedPrice(instrument,
                holder.priceBid != null ? holder.priceBid.doubleValue() : Double.NaN);
        // U+202A (left-to-right embedding) keeps the sign in front of the number in a
        // right-to-left layout; false selects the previous bid close as the reference price.
        String netChange = "\u202A" + calculateTooltipNetChange(holder, false);
        String dailyChange = "\u202A" + calculateTooltipPercentChange(holder, false);

        List<Pair<String, String>> tooltipData = new ArrayList<Pair<String, String>>(5);

        // Rows are label/value pairs with localized labels, in a fixed order: high ask, low bid,
        // previous close bid, current bid, net change, percent change and time zone.
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.high.ask"), high));
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.low.bid"), low));
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.previous.close.bid"), close));
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.current.bid"), current));
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.net.change"), netChange));
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.daily.change"), dailyChange));
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.timezone"), tzName));

        return tooltipData;
    }

    /**
     * @param holder
     * @return tooltip data for specific instrument
     */
    static List<Pair<String, String>> generateTooltipFromOpen(InstrumentHolder holder) {
        JFTimeZone timeZone = (JFTimeZone) ChartSettings.get(ChartSettings.Option.DAYSTART_SHIFT);
        Instrument instrument = holder.instrument;

        String tzName = timeZone.getTzJavaName();
        String high = getFormattedPrice(instrument,
                holder.highAsk);
        String low = getFormattedPrice(instrument,
                holder.lowBid);
        // This uses the same row layout as generateTooltip, but the reference row and both change
        // values below use the day's open bid instead of the previous close.
        String open = getFormattedPrice(instrument,
                holder.openBid);
        String current = getFormattedPrice(instrument,
                holder.priceBid != null ? holder.priceBid.doubleValue() : Double.NaN);
        String netChange = "\u202A" + calculateTooltipNetChange(holder, true);
        String dailyChange = "\u202A" + calculateTooltipPercentChange(holder, true);

        List<Pair<String, String>> tooltipData = new ArrayList<Pair<String, String>>(5);

        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.high.ask"), high));
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.low.bid"), low));
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.open.bid"), open));
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.current.bid"), current));
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.net.change"), netChange));
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.daily.change"), dailyChange));
        tooltipData.add(new Pair<String, String>(LocalizationManager.getText("instrument.table.timezone"), tzName));

        return tooltipData;
    }

    /**
     * @param instrument
     * @return tooltip data for specific instrument
     */
    public static List<Pair<String, String>> generateTooltip(Instrument instrument) {
        // Each link from the layout manager down to the instruments widget is null-checked; if any
        // link is missing, or the instrument has no holder, the method returns null rather than an
        // empty list.
        ClientFormLayoutManager l = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        if (l != null) {
            LeftContainerController lcc = l.getLeftContainerController();
            if (lcc != null && lcc.getInstrumentsWidgetPanel() != null && lcc.getInstrumentsWidgetPanel().getWidget() != null) {
                InstrumentHolder holder = lcc.getInstrumentsWidgetPanel().getWidget().getMainPanel().getInstrumentHolder(instrument);
                if (holder != null) {
                    return generateTooltip(holder);
                }
            }
        }
        return null;
    }

    /**
     * @param instrument
     * @return tooltip data for specific instrument
     */
    public static List<Pair<String, String>> generateTooltipFromOpen(Instrument instrument) {
        // This uses the same lookup chain as generateTooltip(Instrument) and returns null in the
        // same cases.
        ClientFormLayoutManager l = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        if (l != null) {
            LeftContainerController lcc = l.getLeftContainerController();
            if (lcc != null && lcc.getInstrumentsWidgetPanel() != null && lcc.getInstrumentsWidgetPanel().getWidget() != null) {
                InstrumentHolder holder = lcc.getInstrumentsWidgetPanel().getWidget().getMainPanel().getInstrumentHolder(instrument);
                if (holder != null) {
                    return generateTooltipFromOpen(holder);
                }
            }
        }
        return null;
    }

    public static void addDailyListener(Instrument instrument, ICommonHighLowListener listener) {
        IFeedDataProvider dataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
        // The period is created once from the current day-start zone and then reused; a later zone
        // change reaches the listeners only through resetDailyListeners.
        if (period == null) {
            JFTimeZone timeZone = (JFTimeZone) ChartSettings.get(ChartSettings.Option.DAYSTART_SHIFT);
            period = Period.createCustomPeriod(Unit.Day, 1, timeZone);
        }
        dataProvider.getHighLowManager(period).addHighLowListener(instrument, listener);
        // Recorded so that clearDailyListeners and resetDailyListeners can find the listener
        // again.
        LISTENERS.put(instrument, listener);
        LOGGER.debug("Added daily high low listener for instrument {}", instrument);
    }

    public static void clearDailyListeners() {
        IFeedDataProvider dataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
        for (Map.Entry<Instrument, ICommonHighLowListener> entry : LISTENERS.entrySet()) {
            // Removes each listener through the manager of the current period, which
            // resetDailyListeners keeps aligned with the period the listeners were added under.
            dataProvider.getHighLowManager(period).removeHighLowListener(entry.getValue());
            LOGGER.debug("Removed daily high low listener for instrument {}", entry.getKey());
        }
        // After this clear, a later resetDailyListeners has no listeners to move.
        LISTENERS.clear();
    }

    /**
     * removes all daily listeners and adds listeners with new time zone
     */
    public static void resetDailyListeners() {
        JFTimeZone timeZone = (JFTimeZone) ChartSettings.get(ChartSettings.Option.DAYSTART_SHIFT);
        // Acts only when a period exists and its zone differs from the setting; if no listener was
        // ever added, period is still null and the next addDailyListener picks up the new zone by
        // itself.
        if (period != null && !ObjectUtils.isEqual(timeZone, period.getJFTimeZone())) {
            IFeedDataProvider dataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
            for (Map.Entry<Instrument, ICommonHighLowListener> entry : LISTENERS.entrySet()) {
                // Removal has to happen before period is reassigned, because afterwards the old
                // period's manager can no longer be reached from here.
                dataProvider.getHighLowManager(period).removeHighLowListener(entry.getValue());
                LOGGER.debug("Removed daily high low listener for instrument {}", entry.getKey());
            }
            period = Period.createCustomPeriod(Unit.Day, 1, timeZone);
            // The same listener objects are re-added under the new period, so their owners keep
            // receiving updates without registering again.
            for (Map.Entry<Instrument, ICommonHighLowListener> entry : LISTENERS.entrySet()) {
                dataProvider.getHighLowManager(period).addHighLowListener(entry.getKey(), entry.getValue());
                LOGGER.debug("Added daily high low listener for instrument {}", entry.getKey());
            }
        }
    }

    public static DailyChangeInfo getDailyChangeInfo(Instrument instrument) {
        String text = null;
        Icon icon = null;
        Color color = null;
        boolean priceUp = false;
        ClientFormLayoutManager l = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        if (l != null) {
            LeftContainerController lcc = l.getLeftContainerController();
            if (lcc != null && lcc.getInstrumentsWidgetPanel() != null && lcc.getInstrumentsWidgetPanel().getWidget() != null) {
                InstrumentHolder holder = lcc.getInstrumentsWidgetPanel().getWidget().getMainPanel().getInstrumentHolder(instrument);
                if (holder != null) {
                    BigDecimal percentChange = calculatePercentChange(holder);
                    // A null or exactly zero change leaves text null and priceUp false, so an
                    // unchanged price produces no combo box text.
                    if (percentChange != null && percentChange.compareTo(BigDecimal.ZERO) != 0) {
                        // Example: previous close 1.1000 and bid 1.1050 give a positive change, so
                        // priceUp is true and the text pairs 50.0 pips with the formatted percent
                        // change, both measured from the previous close.
                        priceUp = percentChange.compareTo(BigDecimal.ZERO) > 0;
                        String netChange = calculateCurrencyPairNetChange(holder);
                        String dailyChange = calculateCurrencyPairPercentChange(holder);
                        text = String.format(COMBO_BOX_DAILY_CHANGE_INFO_FORMAT, netChange, dailyChange);
                    }
                }
            }
        }
        return new DailyChangeInfo(text, priceUp);
    }

    /**
     * @param instrument
     * @param price
     * @return formatted price, or an empty string if the price is not positive
     */
    private static String getFormattedPrice(Instrument instrument, double price) {
        String result = "";
        if (!Double.isNaN(price) && price > 0.0) {
            // The number of decimal places comes from the instrument's tick scale; any exception
            // from the price format is logged, and the empty default is returned.
            int tickScale = instrument.getTickScale();
            try {
                result = FormattedPriceUtil.getPriceFormat(tickScale).format(price);
            } catch (Exception ex) {
                LOGGER.error(ex.getMessage(), ex);
            }
        }
        return result;
    }

    /**
     * @param holder
     * @return Net Change(Instrument) value calculated in pips
     */
    private static String calculateTooltipNetChange(InstrumentHolder holder, boolean fromOpen) {
        // Empty whenever calculateNetChange returns null, for example when there is no bid yet.
        String result = "";
        BigDecimal netChange = calculateNetChange(holder, fromOpen);
        if (netChange != null) {
            result = TOOLTIP_CHANGE_FORMAT.format(netChange);
        }
        return result;
    }

    /**
     * @param holder
     * @return Net Change(Instrument) value calculated in pips
     */
    private static String calculateTableNetChange(InstrumentHolder holder) {
        // Always measured from the previous close, because the single-argument overload passes
        // false.
        String result = "";
        BigDecimal netChange = calculateNetChange(holder);
        if (netChange != null) {
            result = TABLE_CHANGE_FORMAT.format(netChange);
        }
        return result;
    }

    /**
     * @param holder
     * @return Net Change(Instrument) for currency combo box value calculated in pips
     */
    private static String calculateCurrencyPairNetChange(InstrumentHolder holder) {
        String result = "";
        BigDecimal netChange = calculateNetChange(holder);
        if (netChange != null) {
            result = CURRENCY_PAIR_CHANGE_FORMAT.format(netChange);
        }
        return result;
    }

    /**
     * Defines Net Change(Instrument) value in pips calculated from previous close to the current price.
     * 
     * @param holder
     * @return Net Change value expressed in pips or null if calculation is impossible
     */
    private static BigDecimal calculateNetChange(InstrumentHolder holder) {
        return calculateNetChange(holder, false);
    }

    /**
     * Defines Net Change(Instrument) value in pips calculated from previous close or open to the current price.
     * 
     * @param holder
     * @return Net Change value expressed in pips or null if calculation is impossible
     */
    private static BigDecimal calculateNetChange(InstrumentHolder holder, boolean fromOpen) {
        BigDecimal result = null;
        // fromOpen picks the day's open bid as the reference price; otherwise the previous bid
        // close is used.
        double priceFrom = fromOpen ? holder.openBid : holder.previousBidClose;
        if (holder.priceBid != null) {
            double bidValue = holder.priceBid.doubleValue();
            // Both prices must be real numbers above zero; a null bid, NaN or a non-positive price
            // yields null, which the string wrappers turn into an empty string.
            if (!Double.isNaN(priceFrom) && !Double.isNaN(bidValue) && priceFrom > 0.0 && bidValue > 0.0) {
                double changeVal = bidValue - priceFrom;
                Instrument instrument = holder.instrument;
                double pip = instrument.getPipValue();
                // Worked example: previous close 1.1000, bid 1.1050 and pip value 0.0001 give
                // (1.1050 - 1.1000) / 0.0001 = 50 pips, shown in the tooltip as +50.0; a bid of
                // 1.0950 gives -50.0.
                double doubleResult = changeVal / pip;
                result = new BigDecimal(doubleResult);
            }
        }
        return result;
    }

    /**
     * @param holder
     * @return Percent Change(Instrument) value formatted for the tooltip
     */
    private static String calculateTooltipPercentChange(InstrumentHolder holder, boolean fromOpen) {
        String result = "";
        BigDecimal percentChange = calculatePercentChange(holder, fromOpen);
        if (percentChange != null) {
            result = TOOLTIP_PERCENT_CHANGE_FORMAT.format(percentChange);
        }
        return result;
    }

    /**
     * @param holder
     * @return Percent Change(Instrument) value formatted for the table
     */
    static String calculateTablePercentChange(InstrumentHolder holder) {
        String result = "";
        BigDecimal percentChange = calculatePercentChange(holder);
        if (percentChange != null) {
            result = TABLE_PERCENT_CHANGE_FORMAT.format(percentChange);
        }
        return result;
    }

    /**
     * @param holder
     * @return Percent Change(Instrument) value formatted for the currency combo box
     */
    private static String calculateCurrencyPairPercentChange(InstrumentHolder holder) {
        String result = "";
        BigDecimal percentChange = calculatePercentChange(holder);
        if (percentChange != null) {
            result = CURRENCY_PAIR_PERCENT_CHANGE_FORMAT.format(percentChange);
        }
        return result;
    }

    /**
     * Defines Percent Change(Instrument) value calculated from previous close to the current price.
     * 
     * @param holder
     * @return relative change, or null if calculation is impossible
     */
    static BigDecimal calculatePercentChange(InstrumentHolder holder) {
        return calculatePercentChange(holder, false);
    }

    /**
     * Defines Percent Change(Instrument) value calculated from previous close or open to the current price.
     * 
     * @param holder
     * @return relative change, or null if calculation is impossible
     */
    static BigDecimal calculatePercentChange(InstrumentHolder holder, boolean fromOpen) {
        // A null holder yields null, which every caller treats as "nothing to show".
        if (holder == null) {
            return null;
        }
        BigDecimal result = null;
        double priceFrom = fromOpen ? holder.openBid : holder.previousBidClose;
        if (holder.priceBid != null) {
            double bidValue = holder.priceBid.doubleValue();
            if (!Double.isNaN(priceFrom) && !Double.isNaN(bidValue) && priceFrom > 0.0 && bidValue > 0.0) {
                double changeVal = bidValue - priceFrom;
                // Dividing by the reference price gives a fraction rather than pips: going from
                // 1.1000 to 1.1050 gives 0.005 / 1.1, about 0.004545, which the percent formats
                // then render.
                double doubleResult = changeVal / priceFrom;
                result = new BigDecimal(doubleResult);
            }
        }
        return result;
    }

    /**
     * Immutable result of getDailyChangeInfo; text is null when no change can be shown, and
     * priceUp is then false.
     */
    public static class DailyChangeInfo {

        final private String text;
        final private boolean priceUp;

        public DailyChangeInfo(String text, boolean priceUp) {
            this.text = text;
            this.priceUp = priceUp;
        }

        public String getText() {
            return text;
        }

        public boolean isPriceUp() {
            return priceUp;
        }

    }
}
