package com.dalralix.charts.utils;

import com.dalralix.api.DataType;
import com.dalralix.api.LineBreakLookback;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.TickBarSize;
import com.dalralix.api.feed.RenkoType;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.ui.l10n.LocalizationManager;

/**
 * Texts of chart periods for menus, titles and lists: the data type's name (translated by its
 * constant name) with the period or the aggregation's parameter.
 */
public final class ChartsLocalizator {

    private ChartsLocalizator() {
    }

    public static String getLocalized(Period period) {
        return period == null ? "" : period.toString();
    }

    public static String getLocalized(PriceRange priceRange) {
        return String.valueOf(priceRange);
    }

    public static String getLocalized(TickBarSize tickBarSize) {
        return String.valueOf(tickBarSize);
    }

    public static String getLocalized(LineBreakLookback lookback) {
        return String.valueOf(lookback);
    }

    public static String getLocalized(RenkoType renkoType) {
        return LocalizationManager.getText(renkoType.name());
    }

    /**
     * Short text: the period of time candles, "Ticks", or the aggregation with its size (e.g.
     * "Renko 10 Pips").
     */
    public static String localizeShort(JForexPeriod period) {
        DataType type = period.getDataType();
        switch (type) {
            case TIME_PERIOD_AGGREGATION:
                return getLocalized(period.getPeriod());
            case TICKS:
                return LocalizationManager.getText(type.name());
            case TICK_BAR:
                return LocalizationManager.getText(type.name()) + " " + getLocalized(period.getTickBarSize());
            case LINE_BREAK:
                return LocalizationManager.getText(type.name()) + " " + getLocalized(period.getLineBreakLookback());
            case POINT_AND_FIGURE:
                return LocalizationManager.getText(type.name()) + " " + getLocalized(period.getPriceRange()) + " x "
                        + period.getReversalAmount();
            default:
                return LocalizationManager.getText(type.name()) + " " + getLocalized(period.getPriceRange());
        }
    }

    /** The short text, for aggregations followed by the base period they are built on. */
    public static String localize(JForexPeriod period) {
        String text = localizeShort(period);
        DataType type = period.getDataType();
        if (type != DataType.TICKS && type != DataType.TIME_PERIOD_AGGREGATION && period.getPeriod() != null) {
            text += " (" + getLocalized(period.getPeriod()) + ")";
        }
        return text;
    }
}
