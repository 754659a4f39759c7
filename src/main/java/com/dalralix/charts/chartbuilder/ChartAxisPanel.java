package com.dalralix.charts.chartbuilder;

import com.dalralix.api.DataType;
import com.dalralix.api.OfferSide;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.chart.IChartTheme.ColoredElement;
import com.dalralix.api.chart.IChartTheme.StrokeElement;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.main.interfaces.ChartLayer;
import com.dalralix.charts.mappers.ChartMapper;
import com.dalralix.charts.utils.formatter.ValueFormatter;
import com.dalralix.charts.view.drawingstrategies.tick.TickChartDrawingStrategies;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JComponent;

/**
 * An axis of a chart beside its drawing surface: the price axis (right of it) with the prices at
 * round steps and the label of the last price, or the time axis (below it) with the times of the
 * bars where a round step of time begins. The grid over the surface is drawn at the same prices
 * and times ({@link #drawGrid}).
 */
public class ChartAxisPanel extends JComponent {

    private static final long serialVersionUID = 1L;
    /** Width of the price axis and height of the time axis. */
    static final int PRICE_AXIS_WIDTH = 64;
    static final int TIME_AXIS_HEIGHT = 20;
    /** Fewest pixels between two labels of an axis. */
    private static final int MIN_PRICE_LABEL_DISTANCE = 40;
    private static final int MIN_TIME_LABEL_DISTANCE = 90;
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /** The round steps of time labels are put at, shortest first. */
    private static final long[] TIME_STEPS = {SECOND, 5 * SECOND, 15 * SECOND, 30 * SECOND, MINUTE, 5 * MINUTE,
            15 * MINUTE, 30 * MINUTE, HOUR, 3 * HOUR, 6 * HOUR, 12 * HOUR, DAY, 7 * DAY, 30 * DAY, 365 * DAY};

    private final Chart chart;
    private final boolean priceAxis;
    private final TickChartDrawingStrategies tickStrategies;

    /**
     * @param priceAxis whether it is the price axis; else the time axis
     * @param tickStrategies draw the last prices' labels of a tick chart on the price axis
     */
    public ChartAxisPanel(Chart chart, boolean priceAxis, TickChartDrawingStrategies tickStrategies) {
        this.chart = chart;
        this.priceAxis = priceAxis;
        this.tickStrategies = tickStrategies;
    }

    @Override
    public Dimension getPreferredSize() {
        return priceAxis ? new Dimension(PRICE_AXIS_WIDTH, 1) : new Dimension(1, TIME_AXIS_HEIGHT);
    }

    /** The prices at round steps over the mapper's height, lowest first; a step fits the labels' distance. */
    static List<Double> priceLevels(ChartMapper mapper) {
        List<Double> levels = new ArrayList<>();
        double high = mapper.vyPrecise(0, 0);
        double low = mapper.vyPrecise(0, mapper.getHeight() - 1);
        if (!(high > low) || mapper.getHeight() < 2) {
            return levels;
        }
        double minStep = (high - low) * MIN_PRICE_LABEL_DISTANCE / mapper.getHeight();
        double magnitude = Math.pow(10, Math.floor(Math.log10(minStep)));
        double step = magnitude * 10;
        for (double factor : new double[] {1, 2, 5}) {
            if (magnitude * factor >= minStep) {
                step = magnitude * factor;
                break;
            }
        }
        for (long i = (long) Math.ceil(low / step); i * step <= high; i++) {
            levels.add(i * step);
        }
        return levels;
    }

    /**
     * The indexes of the bars where a round step of time begins (the first bar shown excluded), the
     * step long enough for the labels' distance.
     */
    static List<Integer> timeLevels(ChartMapper mapper) {
        List<Integer> levels = new ArrayList<>();
        int count = mapper.getBarsCount();
        if (count < 2) {
            return levels;
        }
        long span = mapper.getTime(count - 1) - mapper.getTime(0);
        long minStep = span * MIN_TIME_LABEL_DISTANCE / Math.max(1, (long) count * mapper.getBarWidth());
        long step = TIME_STEPS[TIME_STEPS.length - 1];
        for (long candidate : TIME_STEPS) {
            if (candidate >= minStep) {
                step = candidate;
                break;
            }
        }
        TimeZone zone = timeZone();
        for (int i = 1; i < count; i++) {
            long previous = mapper.getTime(i - 1);
            long time = mapper.getTime(i);
            if (Math.floorDiv(time + zone.getOffset(time), step) != Math.floorDiv(previous + zone.getOffset(previous), step)) {
                levels.add(i);
            }
        }
        return levels;
    }

    private static TimeZone timeZone() {
        return PlatformTimeZoneManager.getTimeZone().getTimeZone();
    }

    /** Draws the grid lines at the axes' prices and times over the drawing surface of the mapper. */
    static void drawGrid(Graphics2D g, ChartMapper mapper, IChartTheme theme) {
        Stroke stroke = g.getStroke();
        g.setColor(theme.getColor(ColoredElement.GRID));
        Stroke gridStroke = theme.getStroke(StrokeElement.GRID_STROKE);
        if (gridStroke != null) {
            g.setStroke(gridStroke);
        }
        for (double price : priceLevels(mapper)) {
            int y = mapper.yv(0, price);
            g.drawLine(0, y, mapper.getWidth(), y);
        }
        for (int index : timeLevels(mapper)) {
            int x = Math.round(mapper.getBarX(index));
            g.drawLine(x, 0, x, mapper.getHeight());
        }
        g.setStroke(stroke);
    }

    @Override
    protected void paintComponent(Graphics g) {
        IChartTheme theme = chart.getTheme();
        g.setColor(color(theme, ColoredElement.AXIS_PANEL_BACKGROUND, ColoredElement.BACKGROUND));
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(theme.getColor(ColoredElement.OUTLINE));
        if (priceAxis) {
            g.drawLine(0, 0, 0, getHeight());
        } else {
            g.drawLine(0, 0, getWidth(), 0);
        }
        ChartMapper mapper = chart.getMapper();
        if (mapper.getBarsCount() == 0) {
            return;
        }
        FontMetrics fm = g.getFontMetrics();
        g.setColor(color(theme, ColoredElement.AXIS_PANEL_FOREGROUND, ColoredElement.DEFAULT));
        if (priceAxis) {
            ValueFormatter formatter = new ValueFormatter(chart.getChartState()::getInstrument);
            for (double price : priceLevels(mapper)) {
                int y = mapper.yv(0, price);
                g.drawLine(0, y, 3, y);
                g.drawString(formatter.formatPrice(0, price), 5, y + fm.getAscent() / 2 - 1);
            }
            if (chart.getChartState().isLayerVisible(ChartLayer.CURRENT_BEST_PRICE)) {
                drawLastPriceLabel(g, mapper, theme, formatter, fm);
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat(timePattern(mapper));
            format.setTimeZone(timeZone());
            for (int index : timeLevels(mapper)) {
                int x = Math.round(mapper.getBarX(index));
                String text = format.format(new Date(mapper.getTime(index)));
                g.drawLine(x, 0, x, 3);
                g.drawString(text, x - fm.stringWidth(text) / 2, 3 + fm.getAscent());
            }
        }
    }

    /** The theme's colour of the element; of the other one where the theme has none (the predefined axis colours). */
    private static Color color(IChartTheme theme, ColoredElement element, ColoredElement otherwise) {
        Color color = theme.getColor(element);
        return color != null ? color : theme.getColor(otherwise);
    }

    /** The label of the last price: through the tick strategies for a tick chart, else of the last candle's close. */
    private void drawLastPriceLabel(Graphics g, ChartMapper mapper, IChartTheme theme, ValueFormatter formatter,
            FontMetrics fm) {
        if (chart.getChartState().getDataType() == DataType.TICKS) {
            tickStrategies.drawAxisLabels(g, this);
            return;
        }
        List<CandleData> candles = chart.getCandles();
        if (candles.isEmpty()) {
            return;
        }
        double close = candles.get(candles.size() - 1).getClose();
        int top = mapper.yv(0, close) - fm.getHeight() / 2;
        g.setColor(theme.getColor(chart.getChartState().getOfferSide() == OfferSide.ASK
                ? ColoredElement.AXIS_LABEL_BACKGROUND_ASK : ColoredElement.AXIS_LABEL_BACKGROUND_BID));
        g.fillRect(0, top, getWidth(), fm.getHeight());
        g.setColor(theme.getColor(ColoredElement.AXIS_LABEL_FOREGROUND));
        g.drawString(formatter.formatPrice(0, close), 2, top + fm.getAscent());
    }

    /** Dates for bars of a day and more, times to the second for bars under a minute, else to the minute. */
    private String timePattern(ChartMapper mapper) {
        long bar = (mapper.getTime(mapper.getBarsCount() - 1) - mapper.getTime(0)) / Math.max(1, mapper.getBarsCount() - 1);
        if (bar >= DAY) {
            return "dd MMM yyyy";
        }
        return bar < MINUTE ? "HH:mm:ss" : "dd MMM HH:mm";
    }
}
