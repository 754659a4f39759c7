/*
 * Builds chart objects in two ways: order lines (entry, stop loss, take profit) from a key and a
 * price, and empty drawings for a drawing tool through create. create switches on the tool.
 * Classes shared by several tools receive the tool's chart type, so that one class can draw
 * several tools. Stop loss and take profit lines take only the key when built, and their price is
 * set afterwards on their first point. An entry order line takes the price in its constructor.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.IChartObjectFactory;
import com.dalralix.api.drawings.IEntryOrderChartObject;
import com.dalralix.api.drawings.IStopLossChartObject;
import com.dalralix.api.drawings.ITakeProfitChartObject;

/**
 * Creates the chart objects: the order lines strategies put on a chart and the drawings of the
 * drawing tools.
 */
public class ChartObjectFactory implements IChartObjectFactory {

    @Override
    public IEntryOrderChartObject createEntryOrderLine(String key, double price) {
        return new EntryOrderChartObject(key, price);
    }

    @Override
    public IStopLossChartObject createStopLossLine(String key, double price) {
        // The line is built from the key alone, and the price is then set on point 0, the line's
        // only point.
        StopLossChartObject line = new StopLossChartObject(key);
        line.setPrice(0, price);
        return line;
    }

    @Override
    public ITakeProfitChartObject createTakeProfitLine(String key, double price) {
        TakeProfitChartObject line = new TakeProfitChartObject(key);
        line.setPrice(0, price);
        return line;
    }

    /**
     * A new, empty drawing of the drawing tool, its points still to be placed; null for a tool
     * this chart has no drawing for.
     */
    public ChartObject create(DrawingsType drawingsType) {
        // The type is read once before the switch and used only by the shared classes. For
        // example, ANDREWS_PITCHFORK and MODIFIED_SCHIFF_PITCHFORK both give a
        // PitchforkChartObject, told apart by this type. A null tool throws NullPointerException
        // here.
        IChart.Type type = drawingsType.getType();
        switch (drawingsType) {
            case RECTANGLE:
                return new RectangleChartObject();
            case SCHIFF_PITCHFORK:
                return new SchiffPitchforkChartObject();
            case ANDREWS_PITCHFORK:
            case MODIFIED_SCHIFF_PITCHFORK:
                return new PitchforkChartObject(type);
            case PENCIL:
                return new PencilChartObject();
            case TRIANGLE_PATTERN:
                return new TrianglePatternChartObject();
            case XABCD_PATTERN:
                return new XABCDPatternChartObject();
            case ABCD_PATTERN:
            case HEAD_AND_SHOULDERS:
                return new PointsPatternChartObject(type);
            case ELLIOTT_IMPULSE_WAVE:
                return new ElliottImpulseWaveChartObject();
            case ELLIOTT_TRIANGLE_WAVE:
                return new ElliottTriangleWaveChartObject();
            case ELLIOTT_TRIPLE_COMBO_WAVE:
                return new ElliottTripleComboWaveChartObject();
            case ELLIOTT_CORRECTION_WAVE:
                return new ElliottCorrectionWaveChartObject();
            case ELLIOTT_DOUBLE_COMBO_WAVE:
                return new ElliottDoubleComboWaveChartObject();
            case OHLC_INFORMER:
                return new OhlcChartObject();
            case PATTERN_WIDGET:
                return new PatternWidgetChartObject();
            case CUSTOM_WIDGET:
                return new CustomWidgetChartObject();
            case TIME_MARKER:
                return new TimeMarkerChartObject();
            case HORIZONTAL_LINE:
            case VERTICAL_LINE:
            case PRICE_MARKER:
            case SHORT_LINE:
            case LONG_LINE:
            case RAY_LINE:
                // One class covers six line tools; the type passed in decides which line it draws.
                return new LineChartObject(type);
            case POLY_LINE:
                return new PolyLineChartObject();
            case CHANNEL_LINES:
            case TRIANGLE:
            case ELLIPSE:
            case TIME_RANGE:
                // Channel, triangle, ellipse and time range share one shape class, which keeps the
                // tool's type.
                return new ShapeChartObject(type);
            case SIGNAL_UP:
            case SIGNAL_DOWN:
                return new SignalChartObject(type);
            case TEXT:
                return new TextChartObject();
            case SCREEN_LABEL:
                return new ScreenLabelChartObject();
            case PERIODS:
            case GANN_PERIODS:
                return new PeriodsChartObject(type);
            case CANDLESTICK:
            case VOLUME_PROFILE:
                // Candlestick and volume profile both span a range of bars.
                return new BarsRangeChartObject(type);
            case FIBONACCI_CHANNEL:
                return new FiboChannelChartObject();
            case PERCENT_LINES:
            case FIBONACCI_FAN_LINES:
            case FIBONACCI_ARCS:
            case FIBONACCI_CIRCLES:
            case FIBONACCI_RETRACEMENTS:
            case FIBONACCI_TIME_ZONES:
            case FIBONACCI_TIME_ZONES_PERCENT:
            case FIBONACCI_EXPANSION:
            case GANN_ANGLE:
                // Nine tools share LevelsChartObject. Its type decides whether its levels are
                // drawn as horizontal lines, vertical lines, rays or curves, and whether it takes
                // two points or three.
                return new LevelsChartObject(type);
            default:
                // Any tool not listed gets null, so callers must check the result before starting
                // a drawing with it.
                return null;
        }
    }
}
