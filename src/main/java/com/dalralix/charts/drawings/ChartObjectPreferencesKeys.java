/*
 * Defines the string names used as keys for chart-object settings, gathered in an interface so
 * every constant is implicitly public, static and final. Each value is a compile-time constant, so
 * the Java compiler copies the string into every class that references it. After changing a value,
 * all those classes must be recompiled, or they keep using the old string.
 */
package com.dalralix.charts.drawings;

public interface ChartObjectPreferencesKeys {
    String KEY = "key";
    String TEXT = "text";
    String TEXT_TRUNCATION = "textTruncation";
    String FONT_NAME = "fontName";
    String FONT_STYLE = "fontStyle";
    String FONT_SIZE = "fontSize";
    String COLOR = "color";
    String ALPHA = "alpha";
    String TOOLTIP = "tooltip";
    String TIMES = "times";
    String PRICES = "prices";
    String STICKY = "sticky";
    String HIDDEN_FROM_WORKSPACE_TREE = "hiddenFromWorkspaceTree";
    String LOCKED = "locked";
    String STICK_TO_CANDLE_TIME_DISABLED = "stickToCandleTimeDisabled";
    String STICK_TO_CANDLE_PRICE_DISABLED = "stickToCandlePriceDisabled";
    String OWNER_ID = "ownerId";
    String INDICATOR_ID = "indicatorId";
    String DISPLAY_ORDER = "displayOrder";
    /**
     * These six stroke keys name the same settings that java.awt.BasicStroke takes: width, cap,
     * join, miter limit, dash array and dash phase. The dash-array length has a separate key of
     * its own, next to the array.
     */
    String STROKE_WIDTH = "strokeWidth";
    String STROKE_DASH_ARRAY = "strokeDashArray";
    String STROKE_DASH_ARRAY_LENGTH = "strokeDashArrayLength";
    String STROKE_CAP = "strokeCap";
    String STROKE_JOIN = "strokeJoin";
    String STROKE_MITER_LIMIT = "strokeMiterLimit";
    String STROKE_DASH_PHASE = "strokeDashPhase";
    String LINKED_INSTRUMENT = "linkedInstrument";
    String SHOWING_PERIODS = "showingPeriods";
    String SHOW_LABEL = "showLabel";
    String INSTRUMENT_NAME = "instrumentName";
    String OFFER_SIDE = "offerSide";
    String PERIODS = "periods";
    String ANGLE = "angle";
    String FILL_ALPHA = "fillAlpha";
    String FILL_COLOR = "fillColor";
    /**
     * Position and size are four separate keys rather than one compound key, so each coordinate
     * and dimension is addressed on its own.
     */
    String POS_X = "posX";
    String POS_Y = "posY";
    String WIDTH = "width";
    String HEIGHT = "height";
    String SIZE_LABEL_ENABLED = "sizeLabelEnabled";
    String LAST_TIME_DISTANCE = "lastTimeDistance";
    String SHOW_DISTANCE = "showDistance";
    String SHOW_TIME_LABEL = "showTimeLabel";
    String SHOW_PRICE_LABEL = "showPriceLabel";
    String OHLC_ALIGNMENT = "ohlcAlignment";
    String OHLC_FONT_SIZE = "ohlcFontSize";
    String SHOW_INDICATOR_INFO = "showIndicatorInfo";
    String SHOW_INDICATOR_NAMES = "showIndicatorNames";
    String PARAMS_VISIBILITY = "paramsVisibility";
    String INDICATORS_VISIBILITY = "indicatorsVisibility";
    /**
     * Unlike the other constants, this string does not follow the constant's name: the key is just
     * value, not indicatorParamValue, so a search for the raw key must look for value.
     */
    String INDICATOR_PARAM_VALUE = "value";
    String QUALITY = "quality";
    String MAGNITUDE = "magnitude";
    String SORT_CRITERIA = "sortCriteria";
    String PIVOT_POINTS_PRICE = "pivotPointsPrice";
    String ONLY_EMERGING = "onlyEmerging";
    String SCAN_ALL_INSTRUMENTS = "scanAllInstruments";
    String ENABLED_PATTERNS = "enabledPatterns";
    String LEVELS = "levels";
    String LEVEL_LABEL = "levelLabel";
    String LEVEL_VALUE = "levelValue";
    String LEVEL_COLOR = "levelColor";
    String LEVEL_FILL_COLOR = "levelFillColor";
    String SHOW_LEVELS = "showLevels";
    String LEVEL_DISPLAY_OPTION = "levelDisplayOption";
    String FIXED_RIGHT_SIDE = "fixedRightSide";
    String SHOW_CONNECTING_LINE = "showConnectingLine";
    String FIXED_SIDES = "fixedSides";
    String DELTA_TIME = "deltaTime";
    String DELTA_PRICE = "deltaPrice";
    String PIPS_PER_BAR = "pipsPerBar";
    String CELL_WIDTH_IN_BARS = "cellWidthInBars";
    String SHOW_WIDTH_LABEL = "showWidthLabel";
    String POINTS_COUNT = "pointsCount";
    String HORIZONTAL_ALIGNMENT = "horizontalAlignment";
    String SOURCE_ATTRS = "sourceAttrs";
    String TEXT_ANGLE = "textAngle";
    String DECORATIONS = "decorations";
    String CORNER = "corner";
    String X_DISTANCE = "xDistance";
    String Y_DISTANCE = "yDistance";
    String TIME_STEP = "timeStep";
    String SHOW_TIME_STEP_LABEL = "showTimeStepLabel";
    String SHOW_PERIOD_LABELS = "showPeriodLabels";
    /**
     * Trend colors, like the volume and value-area colors below, come in up and down pairs with
     * one key per direction, so each side of a pair is addressed separately.
     */
    String TREND_UP_COLOR = "trendUpColor";
    String TREND_DOWN_COLOR = "trendDownColor";
    String TREND_UP_FILL_COLOR = "trendUpFillColor";
    String TREND_DOWN_FILL_COLOR = "trendDownFillColor";
    String ROWS_LAYOUT = "rowsLayout";
    String ROW_SIZE = "rowSize";
    String VOLUME_TYPE = "volumeType";
    String WIDTH_PERCENT = "widthPercent";
    String PLACEMENT = "placement";
    String VALUE_AREA_PERCENT = "valueAreaPercent";
    String VOLUME_UP_COLOR = "volumeUpColor";
    String VOLUME_DOWN_COLOR = "volumeDownColor";
    String VOLUME_OPACITY = "volumeOpacity";
    String VALUE_AREA_UP_COLOR = "valueAreaUpColor";
    String VALUE_AREA_DOWN_COLOR = "valueAreaDownColor";
    String VALUE_AREA_OPACITY = "valueAreaOpacity";
    String POC_LINE_COLOR = "pocLineColor";
    String POC_LINE_STYLE = "pocLineStyle";
    String POC_LINE_WIDTH = "pocLineWidth";
    String SHOW_VALUES = "showValues";
    String SHOW_WAVE = "showWave";
    String DEGREE = "degree";
}
