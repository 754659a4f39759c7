package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.prefs.Preferences;

/**
 * A filled chart pattern: its outline and fill are kept as paths rebuilt on every paint, and its
 * points carry labels placed on the outer side of the outline.
 */
public abstract class AbstractFillablePatternChartObject extends AbstractFillableChartObject
        implements IPatternChartObject {

    private static final int LABEL_GAP = 3;

    private boolean showValues;
    private transient GeneralPath path;
    private transient GeneralPath fillPath;

    protected AbstractFillablePatternChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    protected AbstractFillablePatternChartObject(AbstractFillablePatternChartObject chartObject) {
        super(chartObject);
        showValues = chartObject.showValues;
    }

    protected AbstractFillablePatternChartObject(IChart.Type type, Preferences chartObjectNode) {
        super(type, chartObjectNode);
    }

    protected GeneralPath getPath() {
        if (path == null) {
            path = new GeneralPath();
        }
        return path;
    }

    protected GeneralPath getFillPath() {
        if (fillPath == null) {
            fillPath = new GeneralPath();
        }
        return fillPath;
    }

    /** Whether the ratios of the pattern's legs are drawn on it. */
    public boolean getShowValues() {
        return showValues;
    }

    public void setShowValues(boolean showValues) {
        this.showValues = showValues;
    }

    /**
     * The ratio of the leg from the second price to the third to the leg from the first to the
     * second, as a percentage (e.g. "61.8%" for a 0.618 retracement); empty for a flat first leg.
     */
    protected String getFormattedValue(FormattersManager formattersManager, double first, double second,
            double third) {
        double leg = Math.abs(second - first);
        if (leg == 0) {
            return "";
        }
        return formattersManager.getValueFormatter().formatFibo(Math.abs(third - second) / leg * 100) + "%";
    }

    /** -1 (label above) for a point higher than its neighbour, 1 (below) otherwise. */
    protected int getVAlignment(double price, double neighbourPrice) {
        return price >= neighbourPrice ? -1 : 1;
    }

    /** Draws the label at its point on the side its alignment asks for. */
    protected void drawLabel(Graphics2D g, Label label, DrawingsLabelHelper drawingsLabelHelper) {
        FontMetrics fm = g.getFontMetrics();
        int boxHeight = fm.getHeight() + 2 * LABEL_GAP;
        int boxWidth = fm.stringWidth(label.text) + 2 * LABEL_GAP;
        int y = label.vAlignment < 0 ? label.y - boxHeight - LABEL_GAP
                : label.vAlignment > 0 ? label.y + LABEL_GAP : label.y - boxHeight / 2;
        drawingsLabelHelper.drawLabel(g, label.text, label.x - boxWidth / 2f, y, LABEL_GAP, label.framed);
    }

    /** The outline (and fill) drawn last passes through the rectangle. */
    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        if (isHidden() || path == null) {
            return false;
        }
        return com.dalralix.charts.utils.GraphicHelper.intersects(path, rectangle)
                || (getFillOpacity() > 0 && fillPath != null && fillPath.intersects(rectangle));
    }
}
