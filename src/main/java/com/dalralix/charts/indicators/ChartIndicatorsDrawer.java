/*
 * Draws the indicators of one chart panel from the values that ChartIndicatorsCalculator holds.
 * The main panel uses the mapper's price scale, and each sub panel is scaled to the range of its
 * own outputs and levels. draw lines up the chart's data with the bars the mapper shows, builds
 * the candle or tick drawing support, and then draws each indicator's outputs, its levels and its
 * name label. Every output's shape, and every level's line, is passed to the IndicatorsManagerImpl
 * so that it can find the indicator under the mouse. The geometry calculator, value frame and
 * value mapper are fields used again by each call.
 */
package com.dalralix.charts.indicators;

import com.dalralix.api.IBar;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.api.indicators.LevelInfo;
import com.dalralix.api.indicators.OutputParameterInfo;
import com.dalralix.api.indicators.OutputParameterInfo.DrawingStyle;
import com.dalralix.charts.chartbuilder.Chart;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedCandlesSequence;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedTicksSequence;
import com.dalralix.charts.mappers.ChartMapper;
import com.dalralix.charts.mappers.time.GeometryCalculator;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.mappers.value.SubValueToYMapper;
import com.dalralix.charts.mappers.value.ValueFrame;
import com.dalralix.charts.persistence.SubPanelBean;
import com.dalralix.charts.view.drawingstrategies.util.DrawingHelper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws a chart's indicators over the bars the chart's mapper shows: those of the main panel over
 * the prices, those of a sub panel over the range of their values there. Positions come from the
 * drawing support of the chart's data (candles or ticks); candle outputs are drawn by the
 * {@link DrawingHelper}. The shapes drawn go to the indicators manager, which finds the indicator
 * under the mouse by them.
 */
public class ChartIndicatorsDrawer {

    /**
     * Space between the stacked indicator name labels; the first label's baseline is at 14, the
     * next at 28, and so on.
     */
    private static final int LABEL_LINE_HEIGHT = 14;
    /**
     * Part of a sub panel's value span added above and below it, so the extremes do not touch the
     * panel's edges.
     */
    private static final double VALUE_MARGIN = 0.05;
    /**
     * Dash pattern of 4 pixels drawn and then 4 skipped, used by dashed outputs and by level
     * lines.
     */
    private static final float[] DASH = {4f, 4f};

    private final ChartIndicatorsCalculator calculator;
    private final IndicatorsManagerImpl indicatorsManager;
    /**
     * Its data unit width is set to the mapper's bar width on each draw, which is what spaces the
     * handlers of the drawing support.
     */
    private final GeometryCalculator geometryCalculator = new GeometryCalculator(1);
    private final DrawingHelper drawingHelper = new DrawingHelper();
    /**
     * The frame gets the sub panel's min and max before the shared mapper is taken from it in
     * draw, so that values map into this panel's range.
     */
    private final ValueFrame valueFrame = new ValueFrame();
    private final SubValueToYMapper subValueToYMapper = new SubValueToYMapper(valueFrame);

    public ChartIndicatorsDrawer(ChartIndicatorsCalculator calculator, IndicatorsManagerImpl indicatorsManager) {
        this.calculator = calculator;
        this.indicatorsManager = indicatorsManager;
    }

    public ChartIndicatorsCalculator getCalculator() {
        return calculator;
    }

    /** Ids of the sub panels that have indicators to draw, in the order the chart keeps them. */
    public List<Integer> getSubPanelIds() {
        // The chart's own sub panels come first and keep their order; ids that only indicators
        // refer to are added after them.
        List<Integer> ids = new ArrayList<>();
        for (SubPanelBean subPanel : calculator.getChart().getChartState().getChartBean().getSubPanels()) {
            ids.add(subPanel.getId());
        }
        for (IndicatorWrapper indicator : calculator.getAllIndicators()) {
            if (indicator.getSubPanelId() != -1 && !ids.contains(indicator.getSubPanelId())) {
                ids.add(indicator.getSubPanelId());
            }
        }
        // A panel is left out when none of its indicators is visible, so that no empty panel is
        // laid out.
        ids.removeIf(id -> calculator.getIndicators(id).isEmpty());
        return ids;
    }

    /**
     * Draws the indicators of the panel over the bars the mapper shows.
     *
     * @param subPanelId -1 for the main panel
     * @param width the panel's width
     * @param height the panel's height
     */
    public void draw(Graphics2D g, ChartMapper mapper, int subPanelId, int width, int height) {
        List<IndicatorWrapper> indicators = calculator.getIndicators(subPanelId);
        if (indicators.isEmpty() || mapper.getBarsCount() == 0) {
            return;
        }
        // Set first because the supports made below read the bar width through this calculator.
        geometryCalculator.setDataUnitWidth(mapper.getBarWidth());
        // A LinkedHashMap keeps the indicators in panel order, so their labels are stacked in the
        // same order each time.
        Map<IndicatorWrapper, Object[]> outputs = new LinkedHashMap<>();
        for (IndicatorWrapper indicator : indicators) {
            outputs.put(indicator, calculator.getOutputs(indicator));
        }
        Chart chart = calculator.getChart();
        BufferedTicksSequence ticks = calculator.getTicksSequence();
        int offset;
        int first;
        int count;
        BufferedCandlesSequence shownCandles = null;
        BufferedTicksSequence shownTicks = null;
        if (ticks == null) {
            List<CandleData> candles = chart.getCandles();
            // Outputs are indexed from the chart's first candle, and the mapper shows the last
            // candles, so offset turns a shown index into an output index. For 500 candles with
            // 120 shown, offset is 380.
            offset = candles.size() - mapper.getBarsCount();
            shownCandles = new BufferedCandlesSequence(candles.subList(offset, candles.size()).toArray(new CandleData[0]),
                    mapper.getStartTime(), mapper.getEndTime());
            first = 0;
            count = shownCandles.size();
        } else {
            List<TickData> all = chart.getTicks();
            // On a tick chart the outputs are per one-second candle from the first tick's second.
            // first is the count of whole seconds up to the second of the first shown tick: ticks
            // that start at 10:00:00.4 with the first shown tick at 10:00:07.9 give a first of 7.
            long from = all.get(all.size() - mapper.getBarsCount()).getTime();
            offset = 0;
            first = (int) ((DataCacheUtils.getCandleStartFast(Period.ONE_SEC, from)
                    - DataCacheUtils.getCandleStartFast(Period.ONE_SEC, ticks.getFrom())) / 1000L);
            shownTicks = new BufferedTicksSequence(ticks.getData(), from, ticks.getTo(), first, 0);
            count = shownTicks.getOneSecCandlesAsk().length - first;
        }
        // The main panel maps its bottom and top pixel rows back to prices, so indicators are
        // drawn on the price scale; a sub panel is scaled to its own outputs.
        double[] range = subPanelId == -1
                ? new double[] {mapper.vyPrecise(0, height - 1), mapper.vyPrecise(0, 0)}
                : valueRange(outputs, offset + first, count);
        valueFrame.changeMinMax(subPanelId, range[0], range[1]);
        IValueToYMapper valueToYMapper = subValueToYMapper.getSharedMapper(indicators);
        valueToYMapper.computeGeometry(height);
        AbstractIndicatorDrawingSupport<?, ?> support;
        if (shownCandles != null) {
            CandlesIndicatorDrawingSupport candlesSupport = new CandlesIndicatorDrawingSupport(geometryCalculator);
            candlesSupport.setDrawingContext(shownCandles, chart.getChartState().getOfferSide(),
                    chart.getChartState().getPeriod(), null, mapper, valueToYMapper);
            support = candlesSupport;
        } else {
            TicksIndicatorDrawingSupport ticksSupport = new TicksIndicatorDrawingSupport(geometryCalculator);
            // A tick chart's positions are those of the bid one-second candles.
            ticksSupport.setDrawingContext(shownTicks, OfferSide.BID, Period.TICK, null, mapper, valueToYMapper);
            support = ticksSupport;
        }

        // The stroke is restored after each indicator, because drawOutput and drawLevels each set
        // their own stroke.
        Stroke stroke = g.getStroke();
        int line = 0;
        for (Map.Entry<IndicatorWrapper, Object[]> entry : outputs.entrySet()) {
            IndicatorWrapper indicator = entry.getKey();
            // A selected or highlighted indicator is drawn two pixels wide instead of one.
            boolean emphasized = indicator == indicatorsManager.getSelectedIndicator()
                    || indicator == indicatorsManager.getHighlightedIndicator();
            List<GeneralPath> paths = new ArrayList<>();
            for (int k = 0; k < entry.getValue().length; k++) {
                paths.add(drawOutput(g, indicator, k, entry.getValue()[k], support, offset, emphasized));
            }
            // Levels are only drawn on sub panels, so the main panel hands on an empty map.
            Map<LevelInfo, GeneralPath> levels = subPanelId == -1 ? new HashMap<>()
                    : drawLevels(g, indicator, valueToYMapper, width);
            g.setStroke(stroke);
            indicatorsManager.setDrawnShapes(indicator, paths, levels);
            // The label takes the first output's colour, or gray when the indicator has no
            // outputs.
            g.setColor(indicator.getOutputColors().length > 0 ? indicator.getOutputColors()[0] : Color.GRAY);
            g.drawString(indicator.getNameWithParams(calculator.getAllIndicators(), ticks != null), 4,
                    (++line) * LABEL_LINE_HEIGHT);
        }
        if (subPanelId != -1) {
            g.setColor(Color.GRAY);
            // The sub panel's range, margin included, is printed at the right edge, with max at
            // the top and min at the bottom, in four significant digits.
            String max = String.format("%.4g", range[1]);
            String min = String.format("%.4g", range[0]);
            g.drawString(max, width - g.getFontMetrics().stringWidth(max) - 4, LABEL_LINE_HEIGHT);
            g.drawString(min, width - g.getFontMetrics().stringWidth(min) - 4, height - 4);
        }
    }

    /** Lowest and highest value of the outputs over the bars shown, with a margin. */
    private static double[] valueRange(Map<IndicatorWrapper, Object[]> outputs, int from, int count) {
        double min = Double.NaN;
        double max = Double.NaN;
        for (Map.Entry<IndicatorWrapper, Object[]> entry : outputs.entrySet()) {
            List<Double> values = new ArrayList<>();
            for (Object output : entry.getValue()) {
                // A bar output adds the low and high of each bar in the shown window; the other
                // outputs add their numbers from the window's first index on.
                if (output instanceof IBar[]) {
                    IBar[] bars = (IBar[]) output;
                    for (int i = from; i < Math.min(bars.length, from + count); i++) {
                        if (bars[i] != null) {
                            values.add(bars[i].getLow());
                            values.add(bars[i].getHigh());
                        }
                    }
                } else if (output != null) {
                    double[] numbers = ChartIndicatorsCalculator.numbers(output, from + count);
                    for (int i = Math.max(0, from); i < numbers.length; i++) {
                        values.add(numbers[i]);
                    }
                }
            }
            // Level values count as well, so that level lines stay inside the panel.
            for (LevelInfo level : entry.getKey().getLevelInfoList()) {
                values.add(level.getValue());
            }
            for (double value : values) {
                if (!Double.isNaN(value) && !Double.isInfinite(value)) {
                    min = Double.isNaN(min) ? value : Math.min(min, value);
                    max = Double.isNaN(max) ? value : Math.max(max, value);
                }
            }
        }
        // When no output or level has a finite value, the range falls back to 0 to 1.
        if (Double.isNaN(min)) {
            return new double[] {0, 1};
        }
        // For values 20 to 80 the margin is 3, which gives 17 to 83. Flat values at 50 give 5% of
        // 50, so 47.5 to 52.5; flat zeros get 1e-9, so the range never has a zero span.
        double margin = max > min ? (max - min) * VALUE_MARGIN : Math.max(Math.abs(max) * VALUE_MARGIN, 1e-9);
        return new double[] {min - margin, max + margin};
    }

    /** Draws one output; the shape drawn. */
    private GeneralPath drawOutput(Graphics2D g, IndicatorWrapper indicator, int outputIndex, Object output,
            AbstractIndicatorDrawingSupport<?, ?> support, int offset, boolean emphasized) {
        GeneralPath path = new GeneralPath();
        OutputParameterInfo info = indicator.getIndicator().getOutputParameterInfo(outputIndex);
        DrawingStyle style = info == null ? DrawingStyle.LINE : info.getDrawingStyle();
        // NONE or a null output returns an empty path, so that output is neither drawn nor found
        // under the mouse.
        if (style == DrawingStyle.NONE || output == null) {
            return path;
        }
        g.setColor(indicator.getOutputColors()[outputIndex]);
        float width = emphasized ? 2f : 1f;
        g.setStroke(style == DrawingStyle.DASH_LINE || style == DrawingStyle.LEVEL_LINE
                ? new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, DASH, 0f)
                : new BasicStroke(width));
        IBar[] supportBars = support.getCandles();
        if (output instanceof IBar[]) {
            // Bar outputs are cut to the shown window, from offset for as many bars as the support
            // has, so index 0 lines up with the first shown bar; DrawingHelper draws them and its
            // shapes are merged for hit testing.
            IBar[] bars = Arrays.copyOfRange((IBar[]) output, offset, offset + supportBars.length);
            List<Shape> shapes = new ArrayList<>();
            drawingHelper.drawCandleOutput(g, indicator, outputIndex, bars, shapes, new HashMap<>(), support);
            for (Shape shape : shapes) {
                path.append(shape, false);
            }
            return path;
        }
        // Values are padded with NaN up to the window's end, so an output shorter than the bars
        // leaves a gap instead of running past its end.
        double[] values = ChartIndicatorsCalculator.numbers(output, offset + supportBars.length);
        int shift = indicator.getOutputShifts()[outputIndex];
        int first = support.getIndexOfFirstCandleOnScreen();
        int last = first + support.getNumberOfCandlesOnScreen();
        float zero = support.getYForValue(0);
        boolean connected = false;
        for (int i = first; i < last; i++) {
            double value = values[offset + i];
            // The shift moves the point to the x of the bar that is shift bars away; past either
            // end getMiddleOfCandle gives NaN and the point is skipped.
            float x = support.getMiddleOfCandle(support.getShiftedIndex(i, shift));
            if (Double.isNaN(value) || Float.isNaN(x)) {
                // A missing value or position breaks the line, and the next point starts a new
                // segment instead of joining across the gap.
                connected = false;
                continue;
            }
            float y = support.getYForValue(value);
            switch (style) {
                case HISTOGRAM:
                    // Histogram bars run from the y of value 0 to the value.
                    path.moveTo(x, zero);
                    path.lineTo(x, y);
                    break;
                case DOTS:
                    path.append(new Ellipse2D.Float(x - 1.5f, y - 1.5f, 3f, 3f), false);
                    break;
                case ARROW_SYMBOL_UP:
                case ARROW_SYMBOL_DOWN:
                    // A y below zero is higher up on the screen, so the up arrow's tip is 4 pixels
                    // above the value and the down arrow's tip is 4 pixels below it.
                    float tip = style == DrawingStyle.ARROW_SYMBOL_UP ? -4f : 4f;
                    path.moveTo(x - 3f, y);
                    path.lineTo(x, y + tip);
                    path.lineTo(x + 3f, y);
                    path.closePath();
                    break;
                default:
                    if (connected) {
                        path.lineTo(x, y);
                    } else {
                        path.moveTo(x, y);
                    }
                    connected = true;
            }
        }
        // Only numeric outputs are drawn here; candle outputs return earlier, once DrawingHelper
        // has drawn them.
        g.draw(path);
        return path;
    }

    /** Draws the indicator's levels across the panel; the line of each. */
    private static Map<LevelInfo, GeneralPath> drawLevels(Graphics2D g, IndicatorWrapper indicator,
            IValueToYMapper valueToYMapper, int width) {
        Map<LevelInfo, GeneralPath> paths = new LinkedHashMap<>();
        g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, DASH, 0f));
        g.setColor(Color.GRAY);
        for (LevelInfo level : indicator.getLevelInfoList()) {
            // Each level is a dashed gray line across the full width, with its label 2 pixels
            // above at the left; the map keeps the levels in list order.
            int y = valueToYMapper.yv(level.getValue());
            GeneralPath path = new GeneralPath();
            path.moveTo(0, y);
            path.lineTo(width, y);
            g.draw(path);
            if (level.getLabel() != null) {
                g.drawString(level.getLabel(), 4, y - 2);
            }
            paths.put(level, path);
        }
        return paths;
    }
}
