package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.prefs.Preferences;

/**
 * A line through any number of points: each click while drawing adds a corner, the segment to the
 * mouse follows it, and a double click ends the line.
 */
public class PolyLineChartObject extends ChartObject {

    private static final String POINTS_COUNT = "pointsCount";

    /** Where the mouse is while the line is drawn; NO_TIME when not drawing. */
    private transient long pendingTime = NO_TIME;
    private transient double pendingPrice;
    /** The line as last drawn, for hit-testing. */
    private transient GeneralPath path = new GeneralPath();

    public PolyLineChartObject() {
        this((String) null);
    }

    public PolyLineChartObject(String key) {
        super(key, IChart.Type.POLY_LINE);
    }

    private PolyLineChartObject(PolyLineChartObject chartObject) {
        super(chartObject);
    }

    /** The corners placed so far (none while the base class is being made). */
    @Override
    public int getPointsCount() {
        return times == null ? 0 : times.length;
    }

    /** Adds a corner; the line is ended by {@link #finishDrawing()} (a double click), never here. */
    @Override
    public boolean addNewPoint(long time, double price) {
        int count = getPointsCount();
        times = Arrays.copyOf(times, count + 1);
        prices = Arrays.copyOf(prices, count + 1);
        times[count] = time;
        prices[count] = price;
        return false;
    }

    @Override
    public void modifyNewDrawing(MouseEvent e, Point p, IMapper mapper, int handlerSize) {
        double time = mapper.getPreciseTimeForX(p.x);
        if (time != -1) {
            pendingTime = Math.round(time);
            pendingPrice = mapper.vy(getInstrumentIndex(mapper), p.y);
        }
    }

    /** Ends the line; the corners a double click placed twice at one spot are kept once. */
    @Override
    public void finishDrawing() {
        pendingTime = NO_TIME;
        int kept = 0;
        for (int i = 0; i < getPointsCount(); i++) {
            if (kept == 0 || times[i] != times[kept - 1] || prices[i] != prices[kept - 1]) {
                times[kept] = times[i];
                prices[kept] = prices[i];
                kept++;
            }
        }
        times = Arrays.copyOf(times, kept);
        prices = Arrays.copyOf(prices, kept);
        super.finishDrawing();
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        int idx = getInstrumentIndex(mapper);
        GeneralPath p = new GeneralPath();
        int count = getPointsCount();
        for (int i = 1; i <= count; i++) {
            boolean pending = i == count;
            if (pending && pendingTime == NO_TIME) {
                break;
            }
            GraphicHelper.drawSegmentLine(p, mapper.getPreciseXForTime(times[i - 1]), mapper.yvPrecise(idx, prices[i - 1]),
                    mapper.getPreciseXForTime(pending ? pendingTime : times[i]),
                    mapper.yvPrecise(idx, pending ? pendingPrice : prices[i]), mapper.getWidth(), mapper.getHeight());
        }
        path = p;
        ((Graphics2D) g).draw(p);
    }

    /** The line drawn last passes through the rectangle. */
    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        return !isHidden() && isDrawable(mapper) && GraphicHelper.intersects(path, rectangle);
    }

    @Override
    public void savePreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.savePreferences(chartObjectNode, onlyCommon);
        if (!onlyCommon) {
            chartObjectNode.putInt(POINTS_COUNT, getPointsCount());
        }
    }

    /** The corners are read after the arrays are given the saved number of them. */
    @Override
    public void loadPreferences(Preferences chartObjectNode, boolean onlyCommon) {
        if (!onlyCommon) {
            int count = chartObjectNode.getInt(POINTS_COUNT, 0);
            times = new long[count];
            prices = new double[count];
        }
        super.loadPreferences(chartObjectNode, onlyCommon);
    }

    @Override
    public PolyLineChartObject clone() {
        return new PolyLineChartObject(this);
    }
}
