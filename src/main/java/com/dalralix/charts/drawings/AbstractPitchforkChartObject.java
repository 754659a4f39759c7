package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.prefs.Preferences;

/**
 * A pitchfork of three points: the median line runs from the origin (worked out by the kind of
 * pitchfork from the first two points) through the middle of the second and third points, and two
 * tines run parallel to it from the second and the third point.
 */
public abstract class AbstractPitchforkChartObject extends ChartObject {

    private transient GeneralPath path = new GeneralPath();

    protected AbstractPitchforkChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    protected AbstractPitchforkChartObject(String key, IChart.Type type, long time1, double price1, long time2,
            double price2, long time3, double price3) {
        super(key, type);
        times[0] = time1;
        prices[0] = price1;
        times[1] = time2;
        prices[1] = price2;
        times[2] = time3;
        prices[2] = price3;
    }

    protected AbstractPitchforkChartObject(AbstractPitchforkChartObject chartObject) {
        super(chartObject);
    }

    protected AbstractPitchforkChartObject(IChart.Type type, Preferences chartObjectNode) {
        super(type, chartObjectNode);
    }

    /** Where the median line starts, from the screen points of the first two points. */
    protected abstract Point2D.Float getOrigin(float x1, float y1, float x2, float y2);

    @Override
    public int getPointsCount() {
        return 3;
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        int idx = getInstrumentIndex(mapper);
        float x1 = mapper.getPreciseXForTime(times[0]);
        float x2 = mapper.getPreciseXForTime(times[1]);
        float x3 = mapper.getPreciseXForTime(times[2]);
        float y1 = mapper.yvPrecise(idx, prices[0]);
        float y2 = mapper.yvPrecise(idx, prices[1]);
        float y3 = mapper.yvPrecise(idx, prices[2]);
        Point2D.Float origin = getOrigin(x1, y1, x2, y2);
        float mx = (x2 + x3) / 2;
        float my = (y2 + y3) / 2;
        int width = mapper.getWidth();
        int height = mapper.getHeight();
        GeneralPath p = new GeneralPath();
        GraphicHelper.drawSegmentLine(p, x1, y1, mx, my, width, height);
        GraphicHelper.drawSegmentLine(p, x2, y2, x3, y3, width, height);
        double dx = mx - origin.x;
        double dy = my - origin.y;
        double length = Math.hypot(dx, dy);
        if (length > 0) {
            double reach = (4.0 * (width + height) + Math.abs(origin.x) + Math.abs(origin.y)) / length;
            GraphicHelper.drawSegmentLine(p, origin.x, origin.y, origin.x + dx * reach, origin.y + dy * reach, width, height);
            GraphicHelper.drawSegmentLine(p, x2, y2, x2 + dx * reach, y2 + dy * reach, width, height);
            GraphicHelper.drawSegmentLine(p, x3, y3, x3 + dx * reach, y3 + dy * reach, width, height);
        }
        path = p;
        ((Graphics2D) g).draw(p);
    }

    /** The lines drawn last pass through the rectangle. */
    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        return !isHidden() && GraphicHelper.intersects(path, rectangle);
    }
}
