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
import java.util.ArrayList;
import java.util.List;

/**
 * A chart pattern drawn as a line through its labelled points, its kind told by its type: the
 * ABCD pattern (ABCD_PATTERN) with the ratio of each leg to the one before, and head and shoulders
 * (HEAD_AND_SHOULDERS) of seven points (start, left shoulder, neck, head, neck, right shoulder,
 * end) with its three tops filled and the neckline through the two neck points. It is drawn as far
 * as its points are placed.
 */
public class PointsPatternChartObject extends AbstractFillablePatternChartObject {

    private static final String[] ABCD_LABELS = {"A", "B", "C", "D"};
    private static final String[] HEAD_AND_SHOULDERS_LABELS = {"", "LS", "", "H", "", "RS", ""};

    public PointsPatternChartObject(IChart.Type type) {
        this(null, type);
    }

    public PointsPatternChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    private PointsPatternChartObject(PointsPatternChartObject chartObject) {
        super(chartObject);
    }

    private boolean isHeadAndShoulders() {
        return getType() == IChart.Type.HEAD_AND_SHOULDERS;
    }

    @Override
    public int getPointsCount() {
        return isHeadAndShoulders() ? HEAD_AND_SHOULDERS_LABELS.length : ABCD_LABELS.length;
    }

    /** The ratios of the ABCD legs are shown; head and shoulders has none. */
    @Override
    public void setDefaultSettings() {
        super.setDefaultSettings();
        setShowValues(!isHeadAndShoulders());
    }

    /** Drawn from its first two points on, as they are placed. */
    @Override
    protected boolean isDrawable(IMapper mapper) {
        return isValidPoint(0) && isValidPoint(1) && !(isOutOfRange(0, mapper, 3) && isOutOfRange(1, mapper, 3));
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        Graphics2D g2d = (Graphics2D) g;
        getPath().reset();
        getFillPath().reset();
        int idx = getInstrumentIndex(mapper);
        int width = mapper.getWidth();
        int height = mapper.getHeight();
        String[] names = isHeadAndShoulders() ? HEAD_AND_SHOULDERS_LABELS : ABCD_LABELS;
        int placed = 0;
        while (placed < getPointsCount() && isValidPoint(placed)) {
            placed++;
        }
        int[] x = new int[placed];
        int[] y = new int[placed];
        List<Label> labels = new ArrayList<>();
        for (int i = 0; i < placed; i++) {
            x[i] = Math.round(mapper.getPreciseXForTime(times[i]));
            y[i] = mapper.yv(idx, prices[i]);
            if (i > 0) {
                GraphicHelper.drawSegmentLine(getPath(), x[i - 1], y[i - 1], x[i], y[i], width, height);
            }
            if (!names[i].isEmpty()) {
                double neighbour = prices[i > 0 ? i - 1 : Math.min(1, placed - 1)];
                labels.add(new Label(names[i], x[i], y[i], getVAlignment(prices[i], neighbour), true));
            }
            if (i >= 2 && (getShowValues() || isUnderEdit()) && !isHeadAndShoulders()) {
                String value = getFormattedValue(formattersManager, prices[i - 2], prices[i - 1], prices[i]);
                labels.add(new Label(value, (x[i - 2] + x[i]) / 2, (y[i - 2] + y[i]) / 2, 0, true));
            }
        }
        if (isHeadAndShoulders()) {
            for (int top = 2; top < placed; top += 2) {
                GraphicHelper.drawTriangle(getFillPath(), x[top - 2], y[top - 2], x[top - 1], y[top - 1], x[top], y[top],
                        width, height);
            }
            if (placed > 4) {
                GraphicHelper.drawInfiniteLine(getPath(), x[2], y[2], x[4], y[4], width, height);
            }
        }
        if (getFillOpacity() > 0) {
            Composite composite = g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getFillOpacity()));
            g2d.setColor(getFillColor());
            g2d.fill(getFillPath());
            g2d.setComposite(composite);
        }
        g2d.setColor(getColor());
        g2d.draw(getPath());
        for (Label label : labels) {
            drawLabel(g2d, label, drawingsLabelHelper);
        }
    }

    @Override
    public PointsPatternChartObject clone() {
        return new PointsPatternChartObject(this);
    }
}
