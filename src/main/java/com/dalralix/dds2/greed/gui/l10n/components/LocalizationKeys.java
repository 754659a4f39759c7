/*
 * Holds dot-separated string constants, grouped by comment markers into enum labels, chart theme
 * entries, converter and disclaimer messages, chart layers, hotkeys and one tooltip. The class has
 * only public static final String fields set from literals, so each is a compile-time constant
 * that Java copies into every class that reads it. After a value changes, those classes must be
 * recompiled or they keep the old string. Callers see only the values, so a constant's name can be
 * changed freely, but a changed value is a different key.
 */
package com.dalralix.dds2.greed.gui.l10n.components;

/**
 * All values are distinct, even near pairs such as chart.theme.order and chart.theme.orders, so no
 * two constants stand for the same string; a new constant should keep that rule.
 */
public class LocalizationKeys {
    //ENUMS
    //LINE CONSTRUCTION METHOD
    public static final String LINE_CONSTRUCTION_METHOD_OPEN = "line.construction.method.open";
    public static final String LINE_CONSTRUCTION_METHOD_CLOSE = "line.construction.method.close";
    public static final String LINE_CONSTRUCTION_METHOD_HIGH = "line.construction.method.high";
    public static final String LINE_CONSTRUCTION_METHOD_LOW = "line.construction.method.low";

    /**
     * The two average keys put "average" first and then name the two price parts, in the same
     * order as the constant name.
     */
    public static final String LINE_CONSTRUCTION_METHOD_AVERAGE_HIGH_LOW = "line.construction.method.average.high.low";
    public static final String LINE_CONSTRUCTION_METHOD_AVERAGE_OPEN_CLOSE = "line.construction.method.average.open.close";
    //TICK DATA
    public static final String PREFERENCES_PERIOD_SETTINGS_INPUT_DATA_DEFAULT = "preferences.periodsettings.inputdata.default";
    public static final String PREFERENCES_PERIOD_SETTINGS_INPUT_DATA_ALL_TICKS = "preferences.periodsettings.inputdata.allticks";
    public static final String PREFERENCES_PERIOD_SETTINGS_INPUT_DATA_INTERPOLATED_DATA = "preferences.periodsettings.inputdata.interpolateddata";

    //END ENUMS

    //NAVTREE
    //CHART THEME

    //master instrument
    public static final String CHART_THEME_MASTER_INSTRUMENT = "chart.theme.master.instrument";
    public static final String CHART_THEME_TICKS = "chart.theme.ticks";
    public static final String CHART_THEME_BID = "chart.theme.bid";
    public static final String CHART_THEME_ASK = "chart.theme.ask";
    public static final String CHART_THEME_BARS = "chart.theme.bars";
    public static final String CHART_THEME_NEUTRAL_BAR = "chart.theme.neutral.bar";
    public static final String CHART_THEME_BAR_UP = "chart.theme.bar.up";
    public static final String CHART_THEME_BAR_DOWN = "chart.theme.bar.down";
    /**
     * Yin and yang keys follow the same single-word pattern as bid and ask above.
     */
    public static final String CHART_THEME_YIN = "chart.theme.yin";
    public static final String CHART_THEME_YANG = "chart.theme.yang";
    public static final String CHART_THEME_LINE = "chart.theme.line";
    public static final String CHART_THEME_LINE_UP = "chart.theme.line.up";
    public static final String CHART_THEME_LINE_DOWN = "chart.theme.line.down";
    public static final String CHART_THEME_CANDLES = "chart.theme.candles";
    public static final String CHART_THEME_DOJI_CANDLE = "chart.theme.doji.candle";
    /**
     * Each bull or bear candle key has a sibling formed by appending ".border" to it.
     */
    public static final String CHART_THEME_CANDLE_BULL = "chart.theme.candle.bull";
    public static final String CHART_THEME_CANDLE_BULL_BORDER = "chart.theme.candle.bull.border";
    public static final String CHART_THEME_CANDLE_BEAR = "chart.theme.candle.bear";
    public static final String CHART_THEME_CANDLE_BEAR_BORDER = "chart.theme.candle.bear.border";

    //other instruments
    public static final String CHART_THEME_OTHER_INSTRUMENTS = "chart.theme.other.instruments";
    /**
     * The ordinal instrument keys run from second to fifth; this group has no key for a first
     * instrument.
     */
    public static final String CHART_THEME_SECOND_INSTRUMENT = "chart.theme.second.instrument";
    public static final String CHART_THEME_THIRD_INSTRUMENT = "chart.theme.third.instrument";
    public static final String CHART_THEME_FOURTH_INSTRUMENT = "chart.theme.fourth.instrument";
    public static final String CHART_THEME_FIFTH_INSTRUMENT = "chart.theme.fifth.instrument";

    //common
    public static final String CHART_THEME_COMMON = "chart.theme.common";
    /**
     * Common keys, unlike the master-instrument group above, include a ".default" entry beside the
     * group key chart.theme.common.
     */
    public static final String CHART_THEME_COMMON_DEFAULT = "chart.theme.common.default";
    public static final String CHART_THEME_BACKGROUND = "chart.theme.background";
    public static final String CHART_THEME_GRID = "chart.theme.grid";
    public static final String CHART_THEME_GRID_STROKE = "chart.theme.grid.stroke";
    public static final String CHART_THEME_OUTLINE = "chart.theme.outline";
    public static final String CHART_THEME_PERIOD_SEPARATORS = "chart.theme.period.separators";
    public static final String CHART_THEME_PERIOD_SEPARATORS_STROKE = "chart.theme.period.separators.stroke";
    public static final String CHART_THEME_AXIS = "chart.theme.axis";
    public static final String CHART_THEME_AXIS_PANEL_BACKGROUND = "chart.theme.axis.panel.background";
    public static final String CHART_THEME_AXIS_PANEL_FOREGROUND = "chart.theme.axis.panel.foreground";
    /**
     * In the minor and selected panel keys the qualifier comes after "foreground" in the value,
     * the reverse of the constant names.
     */
    public static final String CHART_THEME_AXIS_PANEL_MINOR_FOREGROUND = "chart.theme.axis.panel.foreground.minor";
    public static final String CHART_THEME_AXIS_PANEL_SELECTED_FOREGROUND = "chart.theme.axis.panel.foreground.selected";
    public static final String CHART_THEME_AXIS_LABEL_BACKGROUND = "chart.theme.axis.label.background";
    public static final String CHART_THEME_AXIS_LABEL_FOREGROUND = "chart.theme.axis.label.foreground";
    /**
     * The ask and bid label keys append the side after "background", extending
     * chart.theme.axis.label.background.
     */
    public static final String CHART_THEME_AXIS_LABEL_BACKGROUND_ASK = "chart.theme.axis.label.background.ask";
    public static final String CHART_THEME_AXIS_LABEL_BACKGROUND_BID = "chart.theme.axis.label.background.bid";

    //orders
    public static final String CHART_THEME_ORDERS = "chart.theme.orders";
    /**
     * Buy and sell each get eight parallel keys: open, bid or offer, limit, mit, stop, close,
     * stoploss and takeprofit. Open and close keys put the side last, the others put it first, and
     * stop-loss and take-profit are single segments.
     */
    public static final String CHART_THEME_ORDER_OPEN_BUY = "chart.theme.order.open.buy";
    public static final String CHART_THEME_ORDER_BID = "chart.theme.order.bid";
    public static final String CHART_THEME_ORDER_BUY_LIMIT = "chart.theme.order.buy.limit";
    public static final String CHART_THEME_ORDER_BUY_MIT = "chart.theme.order.buy.mit";
    public static final String CHART_THEME_ORDER_BUY_STOP = "chart.theme.order.buy.stop";
    public static final String CHART_THEME_ORDER_CLOSE_BUY = "chart.theme.order.close.buy";
    public static final String CHART_THEME_ORDER_BUY_STOP_LOSS = "chart.theme.order.buy.stoploss";
    public static final String CHART_THEME_ORDER_BUY_TAKE_PROFIT = "chart.theme.order.buy.takeprofit";
    public static final String CHART_THEME_ORDER_OPEN_SELL = "chart.theme.order.open.sell";
    public static final String CHART_THEME_ORDER_OFFER = "chart.theme.order.offer";
    public static final String CHART_THEME_ORDER_SELL_LIMIT = "chart.theme.order.sell.limit";
    public static final String CHART_THEME_ORDER_SELL_MIT = "chart.theme.order.sell.mit";
    public static final String CHART_THEME_ORDER_SELL_STOP = "chart.theme.order.sell.stop";
    public static final String CHART_THEME_ORDER_CLOSE_SELL = "chart.theme.order.close.sell";
    public static final String CHART_THEME_ORDER_SELL_STOP_LOSS = "chart.theme.order.sell.stoploss";
    public static final String CHART_THEME_ORDER_SELL_TAKE_PROFIT = "chart.theme.order.sell.takeprofit";

    /**
     * Unlike the tracking and merging keys, the long and short position keys put the side in the
     * middle, before position.tracking.line.
     */
    public static final String CHART_THEME_ORDER_TRACKING_LINE = "chart.theme.order.tracking.line";
    public static final String CHART_THEME_ORDER_MERGING_LINE = "chart.theme.order.merging.line";
    public static final String CHART_THEME_ORDER_LONG_POSITION_TRACKING_LINE = "chart.theme.order.long.position.tracking.line";
    public static final String CHART_THEME_ORDER_SHORT_POSITION_TRACKING_LINE = "chart.theme.order.short.position.tracking.line";

    //misc

    public static final String CHART_THEME_MISC = "chart.theme.misc";

    /**
     * This value has no misc segment, unlike CHART_THEME_MISC_META just below, which is
     * chart.theme.misc.meta.
     */
    public static final String CHART_THEME_MISC_OHLC = "chart.theme.ohlc";
    public static final String CHART_THEME_AREA = "chart.theme.area";
    public static final String CHART_THEME_MISC_META = "chart.theme.misc.meta";
    public static final String CHART_THEME_DRAWING = "chart.theme.drawing";
    public static final String CHART_THEME_ALERT = "chart.theme.alert";
    /**
     * The opposite-candle key inserts "opposite" after "last", giving a distinct key rather than a
     * suffix of the plain one.
     */
    public static final String CHART_THEME_LAST_CANDLE_TRACKING_LINE = "chart.theme.last.candle.tracking.line";
    public static final String CHART_THEME_LAST_OPPOSITE_CANDLE_TRACKING_LINE = "chart.theme.last.opposite.candle.tracking.line";

    /**
     * Stroke keys extend the matching line key by ".stroke", just as grid.stroke and
     * period.separators.stroke do above.
     */
    public static final String CHART_THEME_LAST_CANDLE_TRACKING_LINE_STROKE = "chart.theme.last.candle.tracking.line.stroke";
    public static final String CHART_THEME_HIGH_LOW_PRICE_LABELS = "chart.theme.high.low.price.labels";

    /**
     * The indicator tracking pair ends in color and stroke respectively, sharing the prefix
     * chart.theme.indicator.last.value.tracking.
     */
    public static final String CHART_THEME_INDICATOR_LAST_VALUE_TRACKING_COLOR = "chart.theme.indicator.last.value.tracking.color";

    public static final String CHART_THEME_INDICATOR_LAST_VALUE_TRACKING_STROKE = "chart.theme.indicator.last.value.tracking.stroke";

    //text
    public static final String CHART_THEME_TEXT = "chart.theme.text";
    /**
     * Text keys extend chart.theme.text, and several mirror non-text keys; for example
     * chart.theme.text.ohlc sits beside chart.theme.ohlc.
     */
    public static final String CHART_THEME_TEXT_DEFAULT = "chart.theme.text.default";
    public static final String CHART_THEME_TEXT_AXIS = "chart.theme.text.axis";
    public static final String CHART_THEME_TEXT_OHLC = "chart.theme.text.ohlc";
    public static final String CHART_THEME_TEXT_HIGH_LOW_PRICE_LABELS = "chart.theme.text.high.low.price.labels";
    /**
     * Placed with the text keys but valued chart.theme.order with no text segment; it differs from
     * CHART_THEME_ORDERS only by the final letter.
     */
    public static final String CHART_THEME_ORDER = "chart.theme.order";
    public static final String CHART_THEME_TEXT_META = "chart.theme.text.meta";

    /**
     * Of the three HT constants below, only the profit-loss value keeps the ht segment; balance
     * and equity are plain chart.theme keys.
     */
    public static final String CHART_THEME_HISTORICAL_TESTER = "chart.theme.historical.tester";
    public static final String CHART_THEME_HT_BALANCE = "chart.theme.balance";
    public static final String CHART_THEME_HT_EQUITY = "chart.theme.equity";
    public static final String CHART_THEME_HT_PROFIT_LOSS = "chart.theme.ht.profit.loss";
    //END CHART THEME


    public static final String CONVERTER_NOT_SUPPORTED =
            "converter.not.supported";

    /**
     * These values use the singular strategy and indicator, though the constant names are plural.
     */
    public static final String CONVERTER_STRATEGIES_NOT_SUPPORTED =
            "converter.strategy.not.supported";

    public static final String CONVERTER_INDICATORS_NOT_SUPPORTED =
            "converter.indicator.not.supported";

    public static final String CONVERTER_REMOVED_FROM_WORKSPACE =
            "converter.removed.from.workspace";

    /**
     * This value contains no exotic segment; the crypto key below adds crypto before instrument,
     * and the nonprofessional key puts its qualifier right after disclaimer.
     */
    public static final String DISCLAIMER_EXOTIC_INSTRUMENTS_MSG =
            "disclaimer.strategy.instrument.message";

    public static final String DISCLAIMER_NONPROFESSIONAL_INSTRUMENTS_MSG =
            "disclaimer.nonprofessional.strategy.instrument.message";

    public static final String DISCLAIMER_CRYPTO_INSTRUMENTS_MSG =
            "disclaimer.strategy.crypto.instrument.message";

    //END NAVTREE


    //LAYER
    public static final String LAYER_CURRENT_BEST_PRICE = "layer.current.best.price";
    public static final String LAYER_OPPOSITE_BEST_PRICE = "layer.opposite.best.price";
    /**
     * Layer keys are flat under layer. with one segment group per chart layer, 14 in all.
     */
    public static final String LAYER_GRID = "layer.grid";
    public static final String LAYER_PERIOD_SEPARATORS = "layer.period.separators";
    public static final String LAYER_DRAWINGS = "layer.drawings";
    public static final String LAYER_INDICATORS = "layer.indicators";
    public static final String LAYER_TOOLTIPS = "layer.tooltips";
    public static final String LAYER_PENDING_ORDERS = "layer.pending.orders";
    public static final String LAYER_ORDERS_PREVIEW = "layer.orders.preview";
    public static final String LAYER_OPEN_POSITIONS = "layer.open.positions";
    public static final String LAYER_HISTORICAL_ORDERS = "layer.historical.orders";
    /**
     * The value ends in historical.prices, not candles as the constant name reads.
     */
    public static final String LAYER_HISTORICAL_CANDLES = "layer.historical.prices";
    public static final String LAYER_ALERTS = "layer.alerts";
    public static final String LAYER_HIGH_LOW_PRICE_LABELS = "layer.high.low.price.labels";
    //END LAYER

    //HOTKEY
    public static final String HOTKEY_GRID = "hotkey.grid";
    /**
     * Eleven of the twelve hotkey values reuse the suffix of a layer key with hotkey. in front;
     * chart.prices has no layer counterpart, and the two best-price layers and historical prices
     * have no hotkey key.
     */
    public static final String HOTKEY_PERIOD_SEPARATORS = "hotkey.period.separators";
    public static final String HOTKEY_DRAWINGS = "hotkey.drawings";
    public static final String HOTKEY_INDICATORS = "hotkey.indicators";
    public static final String HOTKEY_ALERTS = "hotkey.alerts";
    public static final String HOTKEY_TOOLTIPS = "hotkey.tooltips";
    public static final String HOTKEY_PENDING_ORDERS = "hotkey.pending.orders";
    public static final String HOTKEY_OPEN_POSITIONS = "hotkey.open.positions";
    public static final String HOTKEY_HISTORICAL_ORDERS = "hotkey.historical.orders";
    public static final String HOTKEY_ORDERS_PREVIEW = "hotkey.orders.preview";
    public static final String HOTKEY_CHART_PRICES = "hotkey.chart.prices";
    public static final String HOTKEY_HIGH_LOW_PRICE_LABELS = "hotkey.high.low.price.labels";

    //END HOTKEY

    //TOOLTIPS

    public static final String TOOLTIP_TRIGGER_ZONE_ORDER_PRICE = "tooltip.trigger.zone.order.price";

    //END TOOLTIPS
}
