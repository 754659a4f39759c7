package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

/**
 * A summary of the chart's bars between the times of its two points, its kind told by its type: a
 * candlestick (CANDLESTICK), one candle of the bars' first open, highest high, lowest low and last
 * close over the range, or a volume profile (VOLUME_PROFILE), the bars' volume at each price row
 * drawn as horizontal bars from the range's start. The chart hands it its bars before each paint;
 * until there are bars in the range only the range's box is drawn.
 */
public class BarsRangeChartObject extends AbstractFillableChartObject implements IBarsChartObject {

    /** Price rows of a volume profile. */
    public static final int PROFILE_ROWS = 24;

    private transient List<CandleData> bars = Collections.emptyList();
    /** The shapes as last drawn, for hit-testing. */
    private transient GeneralPath path = new GeneralPath();

    public BarsRangeChartObject(IChart.Type type) {
        this(null, type);
    }

    public BarsRangeChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    private BarsRangeChartObject(BarsRangeChartObject chartObject) {
        super(chartObject);
    }

    @Override
    public int getPointsCount() {
        return 2;
    }

    @Override
    public void setBars(List<CandleData> bars) {
        this.bars = bars == null ? Collections.<CandleData>emptyList() : bars;
    }

    /** The bars whose time lies between the two points' times. */
    public List<CandleData> getBarsInRange() {
        long from = Math.min(times[0], times[1]);
        long to = Math.max(times[0], times[1]);
        int first = 0;
        while (first < bars.size() && bars.get(first).getTime() < from) {
            first++;
        }
        int last = first;
        while (last < bars.size() && bars.get(last).getTime() <= to) {
            last++;
        }
        return bars.subList(first, last);
    }

    /** The candle of the bars in the range; null when there are none. */
    public CandleData getRangeCandle() {
        List<CandleData> range = getBarsInRange();
        if (range.isEmpty()) {
            return null;
        }
        CandleData candle = new CandleData(range.get(0).getTime(), range.get(0).open, range.get(range.size() - 1).close,
                Double.MAX_VALUE, -Double.MAX_VALUE, 0);
        for (CandleData bar : range) {
            candle.low = Math.min(candle.low, bar.low);
            candle.high = Math.max(candle.high, bar.high);
            candle.vol += bar.vol;
        }
        return candle;
    }

    /**
     * The volume at each of the {@link #PROFILE_ROWS} price rows between the range's low (row 0) and
     * high: each bar's volume counts at its typical price (the mean of high, low and close).
     */
    public double[] getVolumeProfile(CandleData candle) {
        double[] rows = new double[PROFILE_ROWS];
        double span = candle.high - candle.low;
        for (CandleData bar : getBarsInRange()) {
            double typical = (bar.high + bar.low + bar.close) / 3;
            int row = span <= 0 ? 0 : (int) Math.min(PROFILE_ROWS - 1, (typical - candle.low) / span * PROFILE_ROWS);
            rows[row] += bar.vol;
        }
        return rows;
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        Graphics2D g2d = (Graphics2D) g;
        int idx = getInstrumentIndex(mapper);
        float left = Math.min(mapper.getPreciseXForTime(times[0]), mapper.getPreciseXForTime(times[1]));
        float right = Math.max(mapper.getPreciseXForTime(times[0]), mapper.getPreciseXForTime(times[1]));
        GeneralPath p = new GeneralPath();
        CandleData candle = getRangeCandle();
        if (candle == null) {
            float y1 = mapper.yvPrecise(idx, prices[0]);
            float y2 = mapper.yvPrecise(idx, prices[1]);
            p.append(new Rectangle2D.Float(left, Math.min(y1, y2), right - left, Math.abs(y2 - y1)), false);
            g2d.draw(p);
            path = p;
            return;
        }
        float yHigh = mapper.yvPrecise(idx, candle.high);
        float yLow = mapper.yvPrecise(idx, candle.low);
        if (getType() == IChart.Type.CANDLESTICK) {
            float yOpen = mapper.yvPrecise(idx, candle.open);
            float yClose = mapper.yvPrecise(idx, candle.close);
            float middle = (left + right) / 2;
            Rectangle2D body = new Rectangle2D.Float(left, Math.min(yOpen, yClose), right - left,
                    Math.max(1, Math.abs(yClose - yOpen)));
            p.moveTo(middle, yHigh);
            p.lineTo(middle, (float) body.getMinY());
            p.moveTo(middle, (float) body.getMaxY());
            p.lineTo(middle, yLow);
            p.append(body, false);
            IChartTheme theme = ChartThemeManager.getInstance().getTheme();
            g2d.setColor(theme.getColor(candle.close >= candle.open ? IChartTheme.ColoredElement.CANDLE_BULL
                    : IChartTheme.ColoredElement.CANDLE_BEAR));
            g2d.fill(body);
        } else {
            double[] rows = getVolumeProfile(candle);
            double max = 0;
            for (double volume : rows) {
                max = Math.max(max, volume);
            }
            float rowHeight = (yLow - yHigh) / PROFILE_ROWS;
            GeneralPath fill = new GeneralPath();
            for (int row = 0; row < PROFILE_ROWS; row++) {
                float length = max <= 0 ? 0 : (float) (rows[row] / max * (right - left));
                fill.append(new Rectangle2D.Float(left, yLow - (row + 1) * rowHeight, length, rowHeight), false);
            }
            Composite composite = g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getFillOpacity()));
            g2d.setColor(getFillColor());
            g2d.fill(fill);
            g2d.setComposite(composite);
            p.append(fill, false);
        }
        g2d.setColor(getColor());
        g2d.draw(p);
        path = p;
    }

    /** The shapes drawn last pass through the rectangle. */
    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        return !isHidden() && isDrawable(mapper) && (GraphicHelper.intersects(path, rectangle) || path.intersects(rectangle));
    }

    @Override
    public BarsRangeChartObject clone() {
        BarsRangeChartObject copy = new BarsRangeChartObject(this);
        copy.bars = bars;
        return copy;
    }
}
