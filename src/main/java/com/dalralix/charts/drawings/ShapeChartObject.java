package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A filled shape of the shape tools, its kind told by its type: a triangle (TRIANGLE) of its three
 * points, an ellipse (ELLIPSE) in the box of its two points, a time range (TIMERANGE) over the
 * chart's whole height between the times of its two points, and a channel (CHANNEL) between the
 * line through its first two points and the parallel line through its third.
 */
public class ShapeChartObject extends AbstractFillableChartObject {

    /** The outline and the fill as last drawn, for hit-testing. */
    private transient GeneralPath path = new GeneralPath();
    private transient GeneralPath fillPath = new GeneralPath();

    public ShapeChartObject(IChart.Type type) {
        this(null, type);
    }

    public ShapeChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    private ShapeChartObject(ShapeChartObject chartObject) {
        super(chartObject);
    }

    @Override
    public int getPointsCount() {
        return getType() == IChart.Type.TRIANGLE || getType() == IChart.Type.CHANNEL ? 3 : 2;
    }

    /** A time range needs the times of its points only. */
    @Override
    public boolean isValidPoint(int index) {
        return getType() == IChart.Type.TIMERANGE ? times[index] != NO_TIME : super.isValidPoint(index);
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        int idx = getInstrumentIndex(mapper);
        int width = mapper.getWidth();
        int height = mapper.getHeight();
        float[] x = new float[getPointsCount()];
        float[] y = new float[getPointsCount()];
        for (int i = 0; i < x.length; i++) {
            x[i] = mapper.getPreciseXForTime(times[i]);
            y[i] = getType() == IChart.Type.TIMERANGE ? 0 : mapper.yvPrecise(idx, prices[i]);
        }
        Shape shape;
        switch (getType()) {
            case TRIANGLE:
                shape = polygon(x[0], y[0], x[1], y[1], x[2], y[2]);
                break;
            case CHANNEL:
                float dx = x[1] - x[0];
                float dy = y[1] - y[0];
                shape = polygon(x[0], y[0], x[1], y[1], x[2] + dx, y[2] + dy, x[2], y[2]);
                break;
            case TIMERANGE:
                shape = new Rectangle2D.Float(Math.min(x[0], x[1]), 0, Math.abs(x[1] - x[0]), height);
                break;
            default:
                shape = new Ellipse2D.Float(Math.min(x[0], x[1]), Math.min(y[0], y[1]), Math.abs(x[1] - x[0]),
                        Math.abs(y[1] - y[0]));
        }
        GeneralPath fill = new GeneralPath();
        GraphicHelper.drawShape(fill, shape, width, height);
        GeneralPath outline = new GeneralPath();
        if (getType() == IChart.Type.CHANNEL) {
            // the two parallel sides only
            GraphicHelper.drawSegmentLine(outline, x[0], y[0], x[1], y[1], width, height);
            GraphicHelper.drawSegmentLine(outline, x[2], y[2], x[2] + x[1] - x[0], y[2] + y[1] - y[0], width, height);
        } else {
            outline.append(shape, false);
        }
        path = outline;
        fillPath = fill;
        Graphics2D g2d = (Graphics2D) g;
        if (getFillOpacity() > 0) {
            Composite composite = g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getFillOpacity()));
            g2d.setColor(getFillColor());
            g2d.fill(fill);
            g2d.setComposite(composite);
            g2d.setColor(getColor());
        }
        g2d.draw(outline);
    }

    private static GeneralPath polygon(float... xy) {
        GeneralPath polygon = new GeneralPath();
        polygon.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            polygon.lineTo(xy[i], xy[i + 1]);
        }
        polygon.closePath();
        return polygon;
    }

    /** The outline drawn last, or its fill when filled, passes through the rectangle. */
    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        if (isHidden() || !isDrawable(mapper)) {
            return false;
        }
        return GraphicHelper.intersects(path, rectangle) || (getFillOpacity() > 0 && fillPath.intersects(rectangle));
    }

    @Override
    public ShapeChartObject clone() {
        return new ShapeChartObject(this);
    }
}
