package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.DataType;
import com.dalralix.api.LineBreakLookback;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.ReversalAmount;
import com.dalralix.api.TickBarSize;
import com.dalralix.api.feed.CalculationMethod;
import com.dalralix.api.feed.CreationPoint;
import com.dalralix.api.feed.RenkoType;
import com.dalralix.charts.data.datacache.JForexPeriod;

import java.util.prefs.Preferences;

/**
 * Writes a chart period into a settings node as text keys and reads it back. Periods are kept in
 * their {@link Period#toString()} form, the sizes as numbers, the kinds as enum names; absent parts
 * are left out.
 */
public final class JForexPeriodPreferences {

    private static final String DATA_TYPE = "dataType";
    private static final String PERIOD = "period";
    private static final String PRICE_RANGE = "priceRange";
    private static final String REVERSAL_AMOUNT = "reversalAmount";
    private static final String TICK_BAR_SIZE = "tickBarSize";
    private static final String LINE_BREAK_LOOKBACK = "lineBreakLookback";
    private static final String RENKO_TYPE = "renkoType";
    private static final String TIME_SESSION = "timeSession";
    private static final String CREATION_POINT = "creationPoint";
    private static final String CALCULATION_METHOD = "calculationMethod";

    private JForexPeriodPreferences() {
    }

    public static void saveJForexPeriod(Preferences node, JForexPeriod period) {
        put(node, DATA_TYPE, period.getDataType() == null ? null : period.getDataType().name());
        put(node, PERIOD, period.getPeriod() == null ? null : period.getPeriod().toString());
        put(node, PRICE_RANGE, period.getPriceRange() == null ? null : String.valueOf(period.getPriceRange().getPipCount()));
        put(node, REVERSAL_AMOUNT, period.getReversalAmount() == null ? null : String.valueOf(period.getReversalAmount().getAmount()));
        put(node, TICK_BAR_SIZE, period.getTickBarSize() == null ? null : String.valueOf(period.getTickBarSize().getSize()));
        put(node, LINE_BREAK_LOOKBACK, period.getLineBreakLookback() == null ? null
                : String.valueOf(period.getLineBreakLookback().getNumOfLines()));
        put(node, RENKO_TYPE, period.getRenkoType() == null ? null : period.getRenkoType().name());
        put(node, TIME_SESSION, period.getTimeSession() == null ? null : period.getTimeSession().toString());
        put(node, CREATION_POINT, period.getCreationPoint() == null ? null : period.getCreationPoint().name());
        put(node, CALCULATION_METHOD, period.getCalculationMethod() == null ? null : period.getCalculationMethod().name());
    }

    /**
     * The period stored in the node, or null when the node holds no data type or one the platform
     * no longer knows.
     */
    public static JForexPeriod restoreJForexPeriod(Preferences node) {
        String dataTypeName = node.get(DATA_TYPE, null);
        if (dataTypeName == null) {
            return null;
        }
        JForexPeriod result = new JForexPeriod();
        try {
            result.setDataType(DataType.valueOf(dataTypeName));
        } catch (IllegalArgumentException e) {
            return null;
        }
        result.setPeriod(Period.valueOfToString(node.get(PERIOD, null)));
        Integer range = getInt(node, PRICE_RANGE);
        Integer reversal = getInt(node, REVERSAL_AMOUNT);
        Integer tickBar = getInt(node, TICK_BAR_SIZE);
        Integer lookback = getInt(node, LINE_BREAK_LOOKBACK);
        Period session = Period.valueOfToString(node.get(TIME_SESSION, null));
        CreationPoint creationPoint = getEnum(node, CREATION_POINT, CreationPoint.class);
        RenkoType renkoType = getEnum(node, RENKO_TYPE, RenkoType.class);
        CalculationMethod method = getEnum(node, CALCULATION_METHOD, CalculationMethod.class);
        PriceRange priceRange = range == null ? null : PriceRange.valueOf(range);
        switch (result.getDataType()) {
            case PRICE_RANGE_AGGREGATION:
                return new JForexPeriod(result.getDataType(), result.getPeriod(), priceRange, null);
            case POINT_AND_FIGURE:
                return new JForexPeriod(result.getDataType(), result.getPeriod(), priceRange,
                        reversal == null ? null : ReversalAmount.valueOf(reversal), session, method);
            case TICK_BAR:
                return new JForexPeriod(result.getDataType(), result.getPeriod(), tickBar == null ? null : TickBarSize.valueOf(tickBar));
            case RENKO:
                return new JForexPeriod(result.getDataType(), result.getPeriod(), priceRange, renkoType, session, creationPoint);
            case LINE_BREAK:
                return new JForexPeriod(result.getDataType(), result.getPeriod(),
                        lookback == null ? null : LineBreakLookback.valueOf(lookback), session, creationPoint);
            case KAGI:
                return new JForexPeriod(result.getDataType(), result.getPeriod(), priceRange, session, creationPoint);
            default:
                return result;
        }
    }

    private static void put(Preferences node, String key, String value) {
        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, value);
        }
    }

    private static Integer getInt(Preferences node, String key) {
        String text = node.get(key, null);
        try {
            return text == null ? null : Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static <E extends Enum<E>> E getEnum(Preferences node, String key, Class<E> type) {
        String text = node.get(key, null);
        try {
            return text == null ? null : Enum.valueOf(type, text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
