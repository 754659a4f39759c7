package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A signal arrow at one point: an up signal (SIGNAL_UP) points up at its price from below, a down
 * signal (SIGNAL_DOWN) points down at it from above.
 */
public class SignalChartObject extends ChartObject {

    private static final int ARROW_WIDTH = 10;
    private static final int ARROW_HEIGHT = 16;

    /** The arrow as last drawn, for hit-testing. */
    private transient GeneralPath arrow = new GeneralPath();

    public SignalChartObject(IChart.Type type) {
        this(null, type);
    }

    public SignalChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    private SignalChartObject(SignalChartObject chartObject) {
        super(chartObject);
    }

    @Override
    public int getPointsCount() {
        return 1;
    }

    /** Whether the arrow points up. */
    public boolean isUp() {
        return getType() == IChart.Type.SIGNAL_UP;
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        float x = mapper.xt(times[0], isStickToCandleTimeEnabled());
        if (Float.isNaN(x)) {
            x = mapper.getPreciseXForTime(times[0]);
        }
        float y = mapper.yvPrecise(getInstrumentIndex(mapper), prices[0]);
        // the tip at the point, the head and the shaft away from it
        float dir = isUp() ? 1 : -1;
        float half = ARROW_WIDTH / 2f;
        GeneralPath p = new GeneralPath();
        p.moveTo(x, y);
        p.lineTo(x + half, y + dir * half);
        p.lineTo(x + half / 2, y + dir * half);
        p.lineTo(x + half / 2, y + dir * ARROW_HEIGHT);
        p.lineTo(x - half / 2, y + dir * ARROW_HEIGHT);
        p.lineTo(x - half / 2, y + dir * half);
        p.lineTo(x - half, y + dir * half);
        p.closePath();
        arrow = p;
        ((Graphics2D) g).fill(p);
    }

    /** The arrow drawn last lies in the rectangle. */
    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        return !isHidden() && isDrawable(mapper) && arrow.intersects(rectangle);
    }

    @Override
    public SignalChartObject clone() {
        return new SignalChartObject(this);
    }
}
