package com.dalralix.api;

import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.feed.IFeedDescriptor;

/**
 * An open chart: its feed, theme and the objects drawn on it.
 */
public interface IChart {

    /** Kinds of chart objects. */
    enum Type {
        ABCD_PATTERN, CANDLESTICK, CHANNEL, CUSTOM_CHART_WIDGED, CYCLES, ELLIOTT_CORRECTION_WAVE,
        ELLIOTT_DOUBLE_COMBO_WAVE, ELLIOTT_IMPULSE_WAVE, ELLIOTT_TRIANGLE_WAVE, ELLIOTT_TRIPLE_COMBO_WAVE,
        ELLIPSE, ENTRY_ORDER, EXPANSION, FIBO, FIBOARC, FIBOCHANNEL, FIBOCIRCLES, FIBOFAN, FIBOTIMES,
        FIBOTIMES_PERCENTS, GANNFAN, GANNGRID, HEAD_AND_SHOULDERS, HLINE, LONG_LINE, MODIFIED_SCHIFF_PITCHFORK,
        OHLC_INFORMER, PATTERN_WIDGET, PENCIL, PERCENT, PITCHFORK, POLY_LINE, PRICEMARKER, RAY_LINE, RECTANGLE,
        SCHIFF_PITCHFORK, SCREEN_LABEL, SHORT_LINE, SIGNAL_DOWN, SIGNAL_UP, STOP_LOSS, TAKE_PROFIT, TEXT,
        TIMEMARKER, TIMERANGE, TRIANGLE, TRIANGLE_PATTERN, VLINE, VOLUME_PROFILE, XABCD_PATTERN
    }

    /** Told of the price (NaN when none was picked) and instrument the user clicked while picking. */
    interface PricePickingListener {
        void pricePicked(double price, Instrument instrument);
    }

    Instrument getInstrument();

    IFeedDescriptor getFeedDescriptor();

    IChartTheme getTheme();

    IChartObjectFactory getChartObjectFactory();

    /** The object of a key, null when there is none. */
    IChartObject get(String key);

    void add(IChartObject chartObject);

    void remove(IChartObject chartObject);

    void repaint();

    /** Turns the price picking mode on or off; while on, a click on the chart tells the listener. */
    void switchPickingPriceMode(boolean picking, PricePickingListener listener);
}
