/*
 * Writes a ChartBean and a LastUsedChartBean as string entries of java.util.prefs nodes, and reads
 * them back. Enums are stored by name and booleans and numbers as text, the instruments are joined
 * with semicolons into one entry, and the period lives in a child node handled by
 * JForexPeriodPreferences. Optional values that are null have their entry removed, so loading
 * falls back to the defaults written in the load methods. Loading tolerates bad text: an unknown
 * enum name or unparsable number gives the default, and an unknown instrument is logged and left
 * out. The chart's own theme is read through ThemePreferences first, and the stored theme name is
 * used only when that gives none.
 */
package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.DataType.DataPresentationType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.persistence.LastUsedChartBean;
import com.dalralix.charts.persistence.OhlcState;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A chart's own settings (instruments, period, side, presentation, view options and theme name)
 * as text in the chart's node. Indicators, drawings and own themes are kept by their own classes.
 */
class ChartBeanPreferences {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChartBeanPreferences.class);

    /**
     * Entry keys in the chart node, except PERIOD, which names a child node; renaming one makes
     * values stored under the old key unreadable.
     */
    private static final String ID = "id";
    private static final String INSTRUMENTS = "instruments";
    private static final String PERIOD = "period";
    private static final String OFFER_SIDE = "offerSide";
    private static final String USE_PERIOD_TIME_ZONE = "usePeriodTimeZone";
    private static final String THEME_NAME = "themeName";
    private static final String OHLC_STATE = "ohlcState";
    private static final String CUSTOM_TITLE = "customTitle";
    private static final String TOOLBAR_VISIBLE = "widgetToolbarVisible";
    private static final String AUTO_SHIFT = "autoShiftActive";
    private static final String CHART_SHIFT = "chartShiftInPx";
    private static final String VERTICAL_MOVEMENT = "verticalMovementEnabled";
    private static final String MOUSE_CURSOR_VISIBLE = "mouseCursorVisible";
    private static final String READ_ONLY = "readOnly";
    private static final String TIME_PERIOD_PRESENTATION = "timePeriodPresentationType";
    private static final String TICKS_PRESENTATION = "ticksPresentationType";

    /**
     * Reads the chart's own theme from the same chart node during loading.
     */
    private final ThemePreferences themePreferences;

    ChartBeanPreferences(ThemePreferences themePreferences) {
        this.themePreferences = themePreferences;
    }

    void saveChartBean(ChartBean chartBean, Preferences chartNode) {
        // The id is stored explicitly; loading also falls back to the node's name.
        chartNode.put(ID, String.valueOf(chartBean.getId()));
        StringBuilder instruments = new StringBuilder();
        Instrument[] chartInstruments = chartBean.getInstruments();
        // Only the first getInstrumentsCount slots are written and null slots are skipped. For
        // example, slots A, null, C with a count of 2 store just "A".
        for (int i = 0; chartInstruments != null && i < chartBean.getInstrumentsCount() && i < chartInstruments.length; i++) {
            if (chartInstruments[i] == null) {
                continue;
            }
            if (instruments.length() > 0) {
                instruments.append(';');
            }
            instruments.append(chartInstruments[i].toString());
        }
        // An empty list is stored as "", which later makes loadChartBean return null.
        chartNode.put(INSTRUMENTS, instruments.toString());
        // With no period, no period node is written.
        if (chartBean.getJForexPeriod() != null) {
            JForexPeriodPreferences.saveJForexPeriod(chartNode.node(PERIOD), chartBean.getJForexPeriod());
        }
        putEnum(chartNode, OFFER_SIDE, chartBean.getOfferSide());
        chartNode.put(USE_PERIOD_TIME_ZONE, String.valueOf(chartBean.isUsePeriodTimeZone()));
        IChartTheme theme = chartBean.getTheme();
        // A null theme removes the stored name, so loading only looks for an own theme.
        if (theme == null) {
            chartNode.remove(THEME_NAME);
        } else {
            chartNode.put(THEME_NAME, theme.getName());
        }
        putEnum(chartNode, OHLC_STATE, chartBean.getOhlcState());
        if (chartBean.getCustomTitle() == null) {
            chartNode.remove(CUSTOM_TITLE);
        } else {
            chartNode.put(CUSTOM_TITLE, chartBean.getCustomTitle());
        }
        chartNode.put(TOOLBAR_VISIBLE, String.valueOf(chartBean.isWidgetToolbarVisible()));
        // The auto-shift and vertical movement entries are written only when the bean holds an
        // explicit value.
        if (chartBean.getAutoShiftActiveAsBoolean() != null) {
            chartNode.put(AUTO_SHIFT, String.valueOf(chartBean.getAutoShiftActiveAsBoolean()));
        }
        chartNode.put(CHART_SHIFT, String.valueOf(chartBean.getChartShiftInPx()));
        if (chartBean.getVerticalMovementEnabledAsBoolean() != null) {
            chartNode.put(VERTICAL_MOVEMENT, String.valueOf(chartBean.getVerticalMovementEnabledAsBoolean()));
        }
        // The int setting is stored as a boolean: any non-zero value becomes "true".
        chartNode.put(MOUSE_CURSOR_VISIBLE, String.valueOf(chartBean.getMouseCursorVisible() != 0));
        chartNode.put(READ_ONLY, String.valueOf(chartBean.getReadOnly()));
        putEnum(chartNode, TIME_PERIOD_PRESENTATION, chartBean.getTimePeriodPresentationType());
        putEnum(chartNode, TICKS_PRESENTATION, chartBean.getTicksPresentationType());
    }

    /**
     * The chart stored in the node, or null when the node holds no instrument or no period the
     * platform knows.
     */
    ChartBean loadChartBean(Preferences chartNode) {
        List<Instrument> instruments = new ArrayList<>();
        // Splitting "" gives one empty name, which the check below skips, so a missing entry
        // yields no instruments.
        for (String name : chartNode.get(INSTRUMENTS, "").split(";")) {
            if (name.isEmpty()) {
                continue;
            }
            // Unknown names give null; they are dropped, and the chart keeps its other
            // instruments.
            Instrument instrument = Instrument.fromString(name);
            if (instrument == null) {
                LOGGER.warn("Chart " + chartNode.name() + ": unknown instrument " + name + " left out");
            } else {
                instruments.add(instrument);
            }
        }
        // The period is read only when its child node exists, and restoring it may still give
        // null.
        JForexPeriod period = PreferenceUtils.nodeExists(chartNode, PERIOD)
                ? JForexPeriodPreferences.restoreJForexPeriod(chartNode.node(PERIOD)) : null;
        // A chart needs at least one known instrument and a known period; otherwise the caller
        // gets null.
        if (instruments.isEmpty() || period == null) {
            return null;
        }
        ChartBean chartBean = new ChartBean();
        // The id comes from the id entry, else the node's name, else -1. For example, with no id
        // entry, a node named "7" gives 7 and a node named "chart" gives -1.
        chartBean.setId(parseInt(chartNode.get(ID, null), parseInt(chartNode.name(), -1)));
        chartBean.setInstruments(instruments.toArray(new Instrument[0]));
        // The count equals the array length, since null and unknown instruments were left out.
        chartBean.setInstrumentsCount(instruments.size());
        chartBean.setJForexPeriod(period);
        chartBean.setOfferSide(getEnum(chartNode, OFFER_SIDE, OfferSide.class, OfferSide.BID));
        chartBean.setUsePeriodTimeZone(Boolean.parseBoolean(chartNode.get(USE_PERIOD_TIME_ZONE, "false")));
        // An own theme stored in the node wins; the named theme is looked up only when there is
        // none.
        IChartTheme theme = themePreferences.loadTheme(chartNode);
        if (theme == null && chartNode.get(THEME_NAME, null) != null) {
            theme = ChartThemeManager.getInstance().getTheme(chartNode.get(THEME_NAME, null));
        }
        chartBean.setTheme(theme);
        chartBean.setOhlcState(getEnum(chartNode, OHLC_STATE, OhlcState.class, OhlcState.DISABLED));
        chartBean.setCustomTitle(chartNode.get(CUSTOM_TITLE, null));
        chartBean.setWidgetToolbarVisible(Boolean.parseBoolean(chartNode.get(TOOLBAR_VISIBLE, "true")));
        chartBean.setAutoShiftActive(Boolean.parseBoolean(chartNode.get(AUTO_SHIFT, "true")));
        // Without a valid stored value, the shift stays at the fresh bean's default.
        chartBean.setChartShiftInPx(parseInt(chartNode.get(CHART_SHIFT, null), chartBean.getChartShiftInPx()));
        chartBean.setVerticalMovementEnabled(Boolean.parseBoolean(chartNode.get(VERTICAL_MOVEMENT, "false")));
        chartBean.setMouseCursorVisible(Boolean.parseBoolean(chartNode.get(MOUSE_CURSOR_VISIBLE, "true")));
        chartBean.setReadOnly(Boolean.parseBoolean(chartNode.get(READ_ONLY, "false")));
        // Both presentation defaults come from the fresh bean, so a missing or unknown name keeps
        // its initial value.
        chartBean.setTimePeriodPresentationType(getEnum(chartNode, TIME_PERIOD_PRESENTATION, DataPresentationType.class,
                chartBean.getTimePeriodPresentationType()));
        chartBean.setTicksPresentationType(getEnum(chartNode, TICKS_PRESENTATION, DataPresentationType.class,
                chartBean.getTicksPresentationType()));
        return chartBean;
    }

    void saveLastUsedChartBean(LastUsedChartBean bean, Preferences node) {
        // The node is cleared first, so entries from an earlier save, such as a period, don't
        // linger.
        PreferenceUtils.clearNode(node);
        if (bean.getJForexPeriod() != null) {
            JForexPeriodPreferences.saveJForexPeriod(node.node(PERIOD), bean.getJForexPeriod());
        }
        putEnum(node, OFFER_SIDE, bean.getOfferSide());
        node.put(USE_PERIOD_TIME_ZONE, String.valueOf(bean.isUsePeriodTimeZone()));
        putEnum(node, TIME_PERIOD_PRESENTATION, bean.getTimePeriodPresentationType());
        putEnum(node, TICKS_PRESENTATION, bean.getTicksPresentationType());
        putEnum(node, OHLC_STATE, bean.getOhlcState());
    }

    /** The last used settings stored in the node, or null when none (or no known period) are. */
    LastUsedChartBean loadLastUsedChartBean(Preferences node) {
        // With no period child node, or one that can't be restored, there are no last used
        // settings and null is returned.
        JForexPeriod period = PreferenceUtils.nodeExists(node, PERIOD) ? JForexPeriodPreferences.restoreJForexPeriod(node.node(PERIOD)) : null;
        if (period == null) {
            return null;
        }
        // Missing or unknown entries default to BID, false, CANDLE for time periods, LINE for
        // ticks, and DISABLED.
        return new LastUsedChartBean(period,
                getEnum(node, OFFER_SIDE, OfferSide.class, OfferSide.BID),
                Boolean.parseBoolean(node.get(USE_PERIOD_TIME_ZONE, "false")),
                getEnum(node, TIME_PERIOD_PRESENTATION, DataPresentationType.class, DataPresentationType.CANDLE),
                getEnum(node, TICKS_PRESENTATION, DataPresentationType.class, DataPresentationType.LINE),
                getEnum(node, OHLC_STATE, OhlcState.class, OhlcState.DISABLED));
    }

    /**
     * A null value removes the key, so loading then uses its default.
     */
    private static void putEnum(Preferences node, String key, Enum<?> value) {
        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, value.name());
        }
    }

    /**
     * A missing key or a name that is not a constant of the type gives the default; names must
     * match exactly, including case.
     */
    private static <E extends Enum<E>> E getEnum(Preferences node, String key, Class<E> type, E defaultValue) {
        String name = node.get(key, null);
        if (name == null) {
            return defaultValue;
        }
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    /**
     * Surrounding spaces are trimmed; null, text that isn't a number and values outside the int
     * range (for example "99999999999") all give the default.
     */
    private static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
