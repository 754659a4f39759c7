package com.dalralix.api.chart;

import java.awt.Color;
import java.awt.Stroke;

/**
 * The colours and strokes a chart is drawn with, under a name.
 */
public interface IChartTheme extends Cloneable {

    /** The themes the platform brings, each under its own name. */
    enum Predefined {
        BLUE_RED_ON_WHITE("Blue Red on White"),
        BLUE_BLACK_ON_WHITE("Blue Black on White"),
        RED_GREEN_ON_WHITE("Red Green on White"),
        BLUE_BLACK_ON_GRAY("Blue Black on Gray"),
        GREEN_RED_ON_GRAY("Green Red on Gray"),
        BLUE_RED_ON_BLACK("Blue Red on Black"),
        BLUE_WHITE_ON_BLACK("Blue White on Black"),
        DARK_BLUE_DEFAULT("Dark Blue"),
        DARK_BLUE_ASIAN("Dark Blue Asian");

        private final String name;

        Predefined(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** The theme used when nothing else is chosen. */
        public static Predefined getDefault() {
            return BLUE_RED_ON_WHITE;
        }
    }

    /** The parts of a chart that have a colour. */
    enum ColoredElement {
        DEFAULT, BACKGROUND, OUTLINE, GRID, META, DRAWING, ALERT, AREA, OHLC, OHLC_BACKGROUND,
        ASK, BID, AXIS_LABEL_BACKGROUND, AXIS_LABEL_BACKGROUND_ASK, AXIS_LABEL_BACKGROUND_BID, AXIS_LABEL_FOREGROUND,
        AXIS_PANEL_BACKGROUND, AXIS_PANEL_FOREGROUND, AXIS_PANEL_MINOR_FOREGROUND, AXIS_PANEL_SELECTED_FOREGROUND,
        CANDLE_BEAR, CANDLE_BEAR_BORDER, CANDLE_BULL, CANDLE_BULL_BORDER, DOJI_CANDLE, BAR_UP, BAR_DOWN, NEUTRAL_BAR,
        LINE_UP, LINE_DOWN, YIN, YANG, HIGH_LOW_PRICE_LABELS, PERIOD_SEPARATORS,
        SECOND_INSTRUMENT, THIRD_INSTRUMENT, FOURTH_INSTRUMENT, FIFTH_INSTRUMENT,
        HT_BALANCE, HT_EQUITY, HT_PROFIT_LOSS,
        INDICATOR_LAST_VALUE_TRACKING_COLOR, LAST_CANDLE_TRACKING_LINE, LAST_OPPOSITE_CANDLE_TRACKING_LINE,
        ORDER_BID, ORDER_OFFER, ORDER_BUY_LIMIT, ORDER_BUY_MIT, ORDER_BUY_STOP, ORDER_BUY_STOP_LOSS, ORDER_BUY_TAKE_PROFIT,
        ORDER_SELL_LIMIT, ORDER_SELL_MIT, ORDER_SELL_STOP, ORDER_SELL_STOP_LOSS, ORDER_SELL_TAKE_PROFIT,
        ORDER_OPEN_BUY, ORDER_OPEN_SELL, ORDER_CLOSE_BUY, ORDER_CLOSE_SELL, ORDER_MERGING_LINE, ORDER_TRACKING_LINE,
        ORDER_LONG_POSITION_TRACKING_LINE, ORDER_SHORT_POSITION_TRACKING_LINE
    }

    /** The lines of a chart that have a stroke. */
    enum StrokeElement {
        GRID_STROKE, PERIOD_SEPARATORS_STROKE, ORDER_LINES_STROKE, LAST_CANDLE_TRACKING_LINE_STROKE,
        INDICATOR_LAST_VALUE_TRACKING_STROKE
    }

    String getName();

    Color getColor(ColoredElement element);

    Stroke getStroke(StrokeElement element);

    /** A copy that can be changed without changing this theme. */
    IChartTheme clone();
}
