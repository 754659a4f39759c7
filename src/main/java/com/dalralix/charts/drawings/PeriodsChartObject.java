package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Lines repeating at the period its two points set: periods (CYCLES) are vertical lines from the
 * first point's time on, one each time between the points; Gann periods (GANNGRID) add horizontal
 * lines at each price difference between the points, a grid over the whole chart.
 */
public class PeriodsChartObject extends ChartObject {

    /** Most lines drawn each way, so that a tiny period doesn't fill the panel. */
    private static final int MAX_LINES = 500;
    /** Fewest pixels between two lines. */
    private static final float MIN_STEP = 3;

    /** The lines as last drawn, for hit-testing. */
    private transient GeneralPath path = new GeneralPath();

    public PeriodsChartObject(IChart.Type type) {
        this(null, type);
    }

    public PeriodsChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    private PeriodsChartObject(PeriodsChartObject chartObject) {
        super(chartObject);
    }

    @Override
    public int getPointsCount() {
        return 2;
    }

    /** The period repeats across the chart, so the points may lie anywhere. */
    @Override
    protected boolean isOutOfRange(int pointIndex, IMapper dataMapper, int screenCount) {
        return false;
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        int width = mapper.getWidth();
        int height = mapper.getHeight();
        GeneralPath p = new GeneralPath();
        float x1 = mapper.getPreciseXForTime(times[0]);
        float stepX = Math.abs(mapper.getPreciseXForTime(times[1]) - x1);
        boolean grid = getType() == IChart.Type.GANNGRID;
        if (stepX >= MIN_STEP) {
            // a grid repeats to both sides of the first point, periods only after it
            float x = grid ? x1 - stepX * (float) Math.floor(x1 / stepX) : x1;
            for (int i = 0; i < 2 * MAX_LINES && x <= width; i++, x += stepX) {
                GraphicHelper.drawSegmentLine(p, x, 0, x, height, width, height);
            }
        }
        int idx = getInstrumentIndex(mapper);
        float y1 = mapper.yvPrecise(idx, prices[0]);
        float stepY = Math.abs(mapper.yvPrecise(idx, prices[1]) - y1);
        if (grid && stepY >= MIN_STEP) {
            float y = y1 - stepY * (float) Math.floor(y1 / stepY);
            for (int i = 0; i < 2 * MAX_LINES && y <= height; i++, y += stepY) {
                GraphicHelper.drawSegmentLine(p, 0, y, width, y, width, height);
            }
        }
        path = p;
        ((Graphics2D) g).draw(p);
    }

    /** A line drawn last passes through the rectangle. */
    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        return !isHidden() && isDrawable(mapper) && GraphicHelper.intersects(path, rectangle);
    }

    @Override
    public PeriodsChartObject clone() {
        return new PeriodsChartObject(this);
    }
}
