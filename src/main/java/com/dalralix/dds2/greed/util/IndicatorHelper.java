/*
 * Builds indicator contexts and data services from shared static settings, and rewrites legacy
 * integer period parameters of a few pivot-style indicators into Period values. It also copies
 * chart settings into feed descriptors and picks base periods for a chart period. The static
 * account currency, server properties and live flag are stored by the setters and read later by
 * context and data-service creation, so the setters have to run first or those reads see null or
 * false. Every createIndicatorContext overload funnels into one privileged call that fills in
 * defaults and attaches a descriptor from extractFeedDescriptor.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.DataType;
import com.dalralix.api.ICurrency;
import com.dalralix.api.ICurrencyConverter;
import com.dalralix.api.IHistory;
import com.dalralix.api.Period;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.impl.History;
import com.dalralix.api.impl.connect.JForexDataService;
import com.dalralix.api.indicators.IndicatorContext;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.orders.OrdersProvider;
import com.dalralix.charts.persistence.ChartBean;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class IndicatorHelper {

    /*
     * Contains all supported by SDK indicators (for which need to do deprecated period mapping)
     * and index of the period parameter.
     */
    public enum PeriodParameterMapper {
        /**
         * Each constant's argument is the position in the optional-parameter array that holds the
         * legacy period: MURRCH keeps it at index 1, the others at index 0.
         */
        PIVOT(0),
        FIBPIVOT(0),
        CAMPIVOT(0),
        MURRCH(1),
        WOODPIVOT(0);

        private int periodParamIndex;

        private PeriodParameterMapper(int oldPeriodParamIndex) {
            this.periodParamIndex = oldPeriodParamIndex;
        }

        /**
         * Matches by constant name ignoring case, so "murrch" finds MURRCH; returns null when
         * nothing matches, which performMapping treats as nothing to map.
         */
        private static PeriodParameterMapper find(String indicatorName) {
            PeriodParameterMapper res = null;

            for (PeriodParameterMapper indicator : PeriodParameterMapper.values()) {
                if (indicator.toString().equalsIgnoreCase(indicatorName)) {
                    res = indicator;
                    break;
                }
            }

            return res;
        }

        /**
         * A null name is an error but a null array is a no-op, and for a known indicator the array
         * must have an element at its index. Only an Integer in that slot is replaced, so a value
         * that is already a Period is left alone and a second call changes nothing. Example:
         * "FIBPIVOT" with {3} becomes {Period.FIFTEEN_MINS}.
         */
        public static void performMapping(String indicatorName, Object[] optParameters) {
            if (indicatorName == null) {
                throw new IllegalArgumentException("Indicator name is null");
            }
            if (optParameters == null) {
                return;
            }

            PeriodParameterMapper indicator = find(indicatorName);
            if (indicator != null) {
                Object periodParamValue = optParameters[indicator.periodParamIndex];
                if (periodParamValue instanceof Integer) {
                    Period paramPeriod = mapToPredefPeriodOrdinal((Integer) periodParamValue);
                    optParameters[indicator.periodParamIndex] = paramPeriod;
                }
            }
        }

        /**
         * Maps a deprecated period ordinal to the corresponding predefined Period.
         * @param oldPeriod deprecated period as int
         * @return the same period represented by Period, or Period.DAILY for unknown values
         */
        public static Period mapToPredefPeriodOrdinal(int oldPeriod) {
            Period res;
            // Ordinals 0 to 9 run from ONE_MIN up to MONTHLY in ascending length: 5 gives
            // ONE_HOUR, while -1 or 10 land in the default just like ordinal 7.
            switch (oldPeriod) {
                case 0:
                    res = Period.ONE_MIN;
                    break;
                case 1:
                    res = Period.FIVE_MINS;
                    break;
                case 2:
                    res = Period.TEN_MINS;
                    break;
                case 3:
                    res = Period.FIFTEEN_MINS;
                    break;
                case 4:
                    res = Period.THIRTY_MINS;
                    break;
                case 5:
                    res = Period.ONE_HOUR;
                    break;
                case 6:
                    res = Period.FOUR_HOURS;
                    break;
                case 7:
                    res = Period.DAILY;
                    break;
                case 8:
                    res = Period.WEEKLY;
                    break;
                case 9:
                    res = Period.MONTHLY;
                    break;
                default:
                    res = Period.DAILY;
                    break;
            }
            return res;
        }
    }

    /**
     * Becomes the account currency of the default History built when no history is passed in.
     */
    private static ICurrency accountCurrency;
    private static Properties serverProperties;
    /**
     * Read into each new IndicatorContext at creation, so changing it later leaves contexts
     * already built unchanged.
     */
    private static boolean live;

    private IndicatorHelper() {
    }

    public static void setAccountCurrency(ICurrency accountCurrency) {
        IndicatorHelper.accountCurrency = accountCurrency;
    }

    public static ICurrency getAccountCurrency() {
        return accountCurrency;
    }

    public static void setServerProperties(Properties serverProperties) {
        IndicatorHelper.serverProperties = serverProperties;
    }

    public static boolean isLive() {
        return live;
    }

    public static void setLive(boolean value) {
        live = value;
    }

    /**
     * @return indicator context with default history and notification utils
     */
    public static IndicatorContext createIndicatorContext() {
        // With no chart, the context gets a null feed descriptor and no chart instruments.
        return createIndicatorContext(null, null);
    }

    /**
     * See {@link #createIndicatorContext(IHistory, INotificationUtils, ChartBean)}.
     */
    public static IndicatorContext createIndicatorContext(IHistory history, INotificationUtils notificationUtils) {
        return createIndicatorContext(history, notificationUtils, null);
    }

    /**
     * If history is not provided, a default one is created. If notification utils are not provided, the provider's
     * instance is used.
     *
     * @param history if passed IHistory instance is null, then a new History instance is used.
     * @param notificationUtils if null, then the instance from NotificationUtilsProvider is used.
     * @param chartBean to set to context
     * @return new indicator context
     */
    public static IndicatorContext createIndicatorContext(final IHistory history,
            final INotificationUtils notificationUtils, final ChartBean chartBean) {
        // Permission checks inside doPrivileged stop at this class's protection domain instead of
        // also checking the callers'. Only checked exceptions arrive wrapped in
        // PrivilegedActionException and are rewrapped here, while runtime exceptions pass through
        // unchanged.
        try {
            return AccessController.doPrivileged((PrivilegedExceptionAction<IndicatorContext>) () -> {
                return doCreateIndicatorContext(history, notificationUtils, chartBean);
            });
        } catch (PrivilegedActionException e) {
            throw new RuntimeException(e);
        }
    }

    private static IndicatorContext doCreateIndicatorContext(IHistory history, INotificationUtils notificationUtils,
            ChartBean chartBean) {
        // The default History combines the shared orders provider, the static account currency and
        // the default feed data provider.
        if (history == null) {
            history = new History(OrdersProvider.getInstance(), accountCurrency, FeedDataProvider.getDefaultInstance());
        }
        if (notificationUtils == null) {
            notificationUtils = NotificationUtilsProvider.getNotificationUtils();
        }
        IndicatorContext context = new IndicatorContext(notificationUtils, history, isLive());
        IFeedDescriptor feedDescriptor = extractFeedDescriptor(chartBean);
        context.setFeedDescriptor(feedDescriptor);
        if (chartBean != null) {
            context.setChartInstruments(chartBean.getInstruments());
        }
        return context;
    }

    public static JForexDataService createDataService(IFeedDataProvider feedDataProvider) {
        return createDataService(feedDataProvider, null, null);
    }

    public static JForexDataService createDataService(IFeedDataProvider feedDataProvider, ICurrency accountCurrency,
            ICurrencyConverter currencyConverter) {
        // A null provider falls back to the default FeedDataProvider. The accountCurrency used
        // here is the parameter, not the static field, so the one-argument overload passes a null
        // currency and converter.
        return new JForexDataService(
                (feedDataProvider != null) ? feedDataProvider : FeedDataProvider.getDefaultInstance(), serverProperties,
                null, accountCurrency, currencyConverter);
    }

    /**
     * @return IFeedDescriptor extracted from ChartBean or null if ChartBean is null.
     */
    public static IFeedDescriptor extractFeedDescriptor(ChartBean chartBean) {
        if (chartBean == null) {
            return null;
        }

        // The chart must have at least one instrument, because only the first one goes into the
        // descriptor.
        FeedDescriptor feedDescriptor = new FeedDescriptor();
        feedDescriptor.setDataType(chartBean.getDataType());
        feedDescriptor.setInstrument(chartBean.getInstruments()[0]);
        feedDescriptor.setOfferSide(chartBean.getOfferSide());
        feedDescriptor.setPeriod(chartBean.getPeriod());
        // Tick and time-period charts carry only type, instrument, side and period; every other
        // data type also copies the price range, reversal amount, tick bar size and the remaining
        // bar-building settings.
        if (chartBean.getDataType() != DataType.TICKS && chartBean.getDataType() != DataType.TIME_PERIOD_AGGREGATION) {
            feedDescriptor.setPriceRange(chartBean.getJForexPeriod().getPriceRange());
            feedDescriptor.setReversalAmount(chartBean.getJForexPeriod().getReversalAmount());
            feedDescriptor.setTickBarSize(chartBean.getJForexPeriod().getTickBarSize());
            feedDescriptor.setDataInterpolationDescriptor(chartBean.getDataInterpolationDescriptor());
            feedDescriptor.setTimeSession(chartBean.getTimeSession());
            feedDescriptor.setCreationPoint(chartBean.getCreationPoint());
            feedDescriptor.setLineBreakLookback(chartBean.getLineBreakLookback());
            feedDescriptor.setRenkoType(chartBean.getRenkoType());
            feedDescriptor.setCalculationMethod(chartBean.getCalculationMethod());
        }
        return feedDescriptor;
    }

    public static Period getDefaultBasePeriod(Period period) {
        // Tick-based periods are treated as TICKS and the rest as TIME_PERIOD_AGGREGATION, so the
        // result always comes from the window checks in getBasePeriods.
        DataType dataType = period.isTickBasedPeriod() ? DataType.TICKS : DataType.TIME_PERIOD_AGGREGATION;
        return IndicatorHelper.getDefaultBasePeriod(dataType, period);
    }

    public static Period getDefaultBasePeriod(DataType dataType, Period period) {
        Period basePeriod = null;

        // Returns null for other data types and when no base fits; for example a MONTHLY
        // time-period chart matches none of the windows, so the result is null.
        if (((dataType == DataType.TIME_PERIOD_AGGREGATION) || (dataType == DataType.TICKS))) {
            List<Period> basePeriods = IndicatorHelper.getBasePeriods(dataType, period);
            if (!basePeriods.isEmpty()) {
                basePeriod = basePeriods.get(0);
            }
        }

        return basePeriod;
    }

    public static List<Period> getBasePeriods(DataType dataType, Period period) {
        List<Period> basePeriods = new ArrayList<>();

        // Reading isSmallerThan as "shorter than", each check adds one base for periods in a
        // closed window. ONE_MIN covers periods up to TEN_SECS, TEN_MINS up to ONE_MIN, ONE_HOUR
        // from TEN_SECS to TEN_MINS, FOUR_HOURS from TEN_SECS to ONE_HOUR, DAILY from ONE_MIN to
        // FOUR_HOURS, WEEKLY from TEN_MINS to DAILY, and MONTHLY from ONE_HOUR to WEEKLY. Bases
        // are added shortest first, so index 0 is the smallest fit: ONE_HOUR yields FOUR_HOURS,
        // DAILY, WEEKLY, MONTHLY.
        if (((dataType == DataType.TIME_PERIOD_AGGREGATION) || (dataType == DataType.TICKS))) {

            if (!Period.TEN_SECS.isSmallerThan(period)) {
                basePeriods.add(Period.ONE_MIN);
            }

            if (!Period.ONE_MIN.isSmallerThan(period)) {
                basePeriods.add(Period.TEN_MINS);
            }

            if (!period.isSmallerThan(Period.TEN_SECS) && !Period.TEN_MINS.isSmallerThan(period)) {
                basePeriods.add(Period.ONE_HOUR);
            }

            if (!period.isSmallerThan(Period.TEN_SECS) && !Period.ONE_HOUR.isSmallerThan(period)) {
                basePeriods.add(Period.FOUR_HOURS);
            }

            if (!period.isSmallerThan(Period.ONE_MIN) && !Period.FOUR_HOURS.isSmallerThan(period)) {
                basePeriods.add(Period.DAILY);
            }

            if (!period.isSmallerThan(Period.TEN_MINS) && !Period.DAILY.isSmallerThan(period)) {
                basePeriods.add(Period.WEEKLY);
            }

            if (!period.isSmallerThan(Period.ONE_HOUR) && !Period.WEEKLY.isSmallerThan(period)) {
                basePeriods.add(Period.MONTHLY);
            }

        } else if (!Period.isInfinity(period)) {
            basePeriods.add(Period.WEEKLY);
        }
        return basePeriods;
    }
}
