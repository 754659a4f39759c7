package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.DataType;
import com.dalralix.api.Filter;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.Period;
import com.dalralix.api.feed.CalculationMethod;
import com.dalralix.api.feed.CreationPoint;
import com.dalralix.api.feed.DataInterpolationDescriptor;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.charts.data.datacache.JForexPeriod;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The platform's chart options: the day start zone, chart trading, the sessions, base periods and
 * creation rules the price aggregations are built with, the data filter. Each option has a default
 * until it is set. Listeners hear of changes to the options that change chart periods.
 */
public final class ChartSettings {

    /** The chart options with their defaults. */
    public enum Option {
        DAYSTART_SHIFT(JFTimeZone.UTC, false),
        TRADING(Boolean.TRUE, false),
        FILTER(Filter.WEEKENDS, false),
        DRAWING_SEQUENCE_INDICATORS(0, false),
        DATA_INTERPOLATION_DESCRIPTOR(DataInterpolationDescriptor.ALL_TICKS, true),
        RANGE_BARS_BASE_PERIOD(IFeedDescriptor.DEFAULT_BASE_PERIOD, true),
        TICK_BARS_BASE_PERIOD(IFeedDescriptor.DEFAULT_BASE_PERIOD, true),
        PNF_BASE_PERIOD(IFeedDescriptor.DEFAULT_BASE_PERIOD, true),
        PNF_TIME_SESSION(Period.DAILY, true),
        PNF_CALCULATION_METHOD(CalculationMethod.CLOSE, true),
        RENKO_NLINE_BREAK_KAGI_BASE_PERIOD(IFeedDescriptor.DEFAULT_BASE_PERIOD, true),
        RENKO_NLINE_BREAK_KAGI_TIME_SESSION(Period.DAILY, true),
        RENKO_NLINE_BREAK_KAGI_CREATION_POINT(CreationPoint.CLOSE, true);

        private final Object defaultValue;
        private final boolean periodOption;

        Option(Object defaultValue, boolean periodOption) {
            this.defaultValue = defaultValue;
            this.periodOption = periodOption;
        }

        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    private static final Map<Option, Object> VALUES = new EnumMap<>(Option.class);
    private static final List<ISettingsChangedListener> PERIOD_LISTENERS = new CopyOnWriteArrayList<>();

    private ChartSettings() {
    }

    /** The option's value; its default while it is not set. */
    public static synchronized Object get(Option option) {
        return VALUES.getOrDefault(option, option.defaultValue);
    }

    /** The option's value, or its default when it is not set or was set to null. */
    public static synchronized Object getOrDefault(Option option) {
        Object value = VALUES.get(option);
        return value != null ? value : option.defaultValue;
    }

    public static boolean getBoolean(Option option) {
        return Boolean.TRUE.equals(getOrDefault(option));
    }

    /** Sets the option; a changed period option is told to the period listeners. */
    public static void set(Option option, Object value) {
        Object old;
        synchronized (ChartSettings.class) {
            old = VALUES.put(option, value);
        }
        if (option.periodOption && (old == null ? value != null : !old.equals(value))) {
            firePeriodsChanged(option);
        }
    }

    /** Tells the period listeners that the periods or an option they are built with changed. */
    public static void firePeriodsChanged(Object settings) {
        for (ISettingsChangedListener listener : PERIOD_LISTENERS) {
            listener.settingsChanged(settings);
        }
    }

    public static void subscribePeriodChangeListener(ISettingsChangedListener listener) {
        PERIOD_LISTENERS.add(listener);
    }

    public static void unsubscribePeriodChangeListener(ISettingsChangedListener listener) {
        PERIOD_LISTENERS.remove(listener);
    }

    /**
     * The periods with the base period, session and rules of their price aggregation taken from
     * the options (time and tick periods are kept as they are).
     */
    public static List<JForexPeriod> applySavedSettingsToPeriods(List<JForexPeriod> periods) {
        List<JForexPeriod> result = new ArrayList<>(periods.size());
        for (JForexPeriod p : periods) {
            DataType type = p.getDataType();
            switch (type) {
                case PRICE_RANGE_AGGREGATION:
                    result.add(new JForexPeriod(type, (Period) getOrDefault(Option.RANGE_BARS_BASE_PERIOD), p.getPriceRange(),
                            (DataInterpolationDescriptor) getOrDefault(Option.DATA_INTERPOLATION_DESCRIPTOR)));
                    break;
                case TICK_BAR:
                    result.add(new JForexPeriod(type, (Period) getOrDefault(Option.TICK_BARS_BASE_PERIOD), p.getTickBarSize()));
                    break;
                case POINT_AND_FIGURE:
                    result.add(new JForexPeriod(type, (Period) getOrDefault(Option.PNF_BASE_PERIOD), p.getPriceRange(),
                            p.getReversalAmount(), (Period) getOrDefault(Option.PNF_TIME_SESSION),
                            (CalculationMethod) getOrDefault(Option.PNF_CALCULATION_METHOD)));
                    break;
                case RENKO:
                    result.add(new JForexPeriod(type, (Period) getOrDefault(Option.RENKO_NLINE_BREAK_KAGI_BASE_PERIOD),
                            p.getPriceRange(), p.getRenkoType(), (Period) getOrDefault(Option.RENKO_NLINE_BREAK_KAGI_TIME_SESSION),
                            (CreationPoint) getOrDefault(Option.RENKO_NLINE_BREAK_KAGI_CREATION_POINT)));
                    break;
                case LINE_BREAK:
                    result.add(new JForexPeriod(type, (Period) getOrDefault(Option.RENKO_NLINE_BREAK_KAGI_BASE_PERIOD),
                            p.getLineBreakLookback(), (Period) getOrDefault(Option.RENKO_NLINE_BREAK_KAGI_TIME_SESSION),
                            (CreationPoint) getOrDefault(Option.RENKO_NLINE_BREAK_KAGI_CREATION_POINT)));
                    break;
                case KAGI:
                    result.add(new JForexPeriod(type, (Period) getOrDefault(Option.RENKO_NLINE_BREAK_KAGI_BASE_PERIOD),
                            p.getPriceRange(), (Period) getOrDefault(Option.RENKO_NLINE_BREAK_KAGI_TIME_SESSION),
                            (CreationPoint) getOrDefault(Option.RENKO_NLINE_BREAK_KAGI_CREATION_POINT)));
                    break;
                default:
                    result.add(p);
                    break;
            }
        }
        return result;
    }
}
