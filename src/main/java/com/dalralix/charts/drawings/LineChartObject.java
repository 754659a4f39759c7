package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A straight line of the line tools, its kind told by its type: a horizontal line (HLINE) or a
 * price marker (PRICEMARKER, which also shows its price) at the price of its one point, a vertical
 * line (VLINE) at the time of its one point, a short line (SHORT_LINE) between its two points, a
 * ray (RAY_LINE) from the first point through the second and a long line (LONG_LINE) through both
 * points across the whole chart.
 */
public class LineChartObject extends ChartObject {

    private static final int LABEL_GAP = 3;

    /** The line as last drawn, for hit-testing. */
    private transient GeneralPath path = new GeneralPath();

    public LineChartObject(IChart.Type type) {
        this(null, type);
    }

    public LineChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    private LineChartObject(LineChartObject chartObject) {
        super(chartObject);
    }

    /** Whether the line lies at a price only (its time is just where it was placed). */
    private boolean isHorizontal() {
        return getType() == IChart.Type.HLINE || getType() == IChart.Type.PRICEMARKER;
    }

    @Override
    public int getPointsCount() {
        return isHorizontal() || getType() == IChart.Type.VLINE ? 1 : 2;
    }

    /** A horizontal line needs its price only, a vertical one its time only. */
    @Override
    public boolean isValidPoint(int index) {
        if (isHorizontal()) {
            return !Double.isNaN(prices[index]);
        }
        if (getType() == IChart.Type.VLINE) {
            return times[index] != NO_TIME;
        }
        return super.isValidPoint(index);
    }

    /** A horizontal line crosses the whole chart wherever its time lies. */
    @Override
    protected boolean isOutOfRange(int pointIndex, IMapper dataMapper, int screenCount) {
        return !isHorizontal() && super.isOutOfRange(pointIndex, dataMapper, screenCount);
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        GeneralPath p = new GeneralPath();
        int width = mapper.getWidth();
        int height = mapper.getHeight();
        int idx = getInstrumentIndex(mapper);
        if (isHorizontal()) {
            float y = mapper.yvPrecise(idx, prices[0]);
            GraphicHelper.drawSegmentLine(p, 0, y, width, y, width, height);
        } else if (getType() == IChart.Type.VLINE) {
            float x = mapper.getPreciseXForTime(times[0]);
            GraphicHelper.drawSegmentLine(p, x, 0, x, height, width, height);
        } else {
            float x1 = mapper.getPreciseXForTime(times[0]);
            float x2 = mapper.getPreciseXForTime(times[1]);
            float y1 = mapper.yvPrecise(idx, prices[0]);
            float y2 = mapper.yvPrecise(idx, prices[1]);
            if (getType() == IChart.Type.LONG_LINE) {
                GraphicHelper.drawInfiniteLine(p, x1, y1, x2, y2, width, height);
            } else if (getType() == IChart.Type.RAY_LINE) {
                double length = Math.hypot(x2 - x1, y2 - y1);
                double reach = length == 0 ? 1 : (4.0 * (width + height) + Math.abs(x1) + Math.abs(y1)) / length;
                GraphicHelper.drawSegmentLine(p, x1, y1, x1 + (x2 - x1) * reach, y1 + (y2 - y1) * reach, width, height);
            } else {
                GraphicHelper.drawSegmentLine(p, x1, y1, x2, y2, width, height);
            }
        }
        path = p;
        Graphics2D g2d = (Graphics2D) g;
        g2d.draw(p);
        if (getType() == IChart.Type.PRICEMARKER) {
            String price = formattersManager.getValueFormatter().formatPrice(idx, prices[0]);
            FontMetrics fm = g2d.getFontMetrics();
            g2d.drawString(price, width - fm.stringWidth(price) - LABEL_GAP,
                    mapper.yv(idx, prices[0]) - LABEL_GAP);
        }
    }

    /** The line drawn last passes through the rectangle. */
    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        return !isHidden() && isDrawable(mapper) && GraphicHelper.intersects(path, rectangle);
    }

    @Override
    public LineChartObject clone() {
        return new LineChartObject(this);
    }
}
