/*
 * Draws an order's price as a horizontal line across the full chart width and records the handler
 * boxes its subclass draws on that line. Each draw converts the price to a y position, draws the
 * line, then stores the boxes returned by drawHandlers; getHandlerRectAt tests screen points
 * against those stored boxes. Hit-testing for selection looks at y alone. The tooltip is rebuilt
 * from the info lines only when updateTooltipsOnInfo is called.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.IOrderLineChartObject;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.HandlerRectType;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Map;

/**
 * A horizontal line across the chart at an order's price, with a handler showing the order's kind
 * and info. The subclasses draw the handler of their order kind.
 */
public abstract class OrderLineChartObject extends ChartObject implements IOrderLineChartObject {

    protected Color foregroundColor = Color.WHITE;
    protected Color highlightedColor;
    protected String[] info;

    private Color backgroundColor;
    private boolean highlighted;
    private String tooltip;
    /**
     * Empty until the first draw, so getHandlerRectAt returns null before then; each draw replaces
     * the whole map.
     */
    private transient Map<HandlerRectType, Rectangle> handlerRects = Collections.emptyMap();

    protected OrderLineChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    protected OrderLineChartObject(String key, double price, IChart.Type type) {
        super(key, type);
        prices[0] = price;
        // The time is fixed at 0; only the price places the line.
        times[0] = 0;
    }

    protected OrderLineChartObject(OrderLineChartObject chartObject) {
        super(chartObject);
        this.foregroundColor = chartObject.foregroundColor;
        this.highlightedColor = chartObject.highlightedColor;
        this.backgroundColor = chartObject.backgroundColor;
        // The info array is copied so the clone and the original do not share it. Highlight state,
        // tooltip and handler boxes are not copied, so the clone starts without them.
        this.info = chartObject.info == null ? null : chartObject.info.clone();
    }

    @Override
    public int getPointsCount() {
        return 1;
    }

    /** A line is placed by its price alone. */
    @Override
    public boolean isValidPoint(int index) {
        return !Double.isNaN(prices[index]);
    }

    @Override
    protected boolean isOutOfRange(int pointIndex, IMapper dataMapper, int screenCount) {
        // The line spans the whole width whatever its time, so it is never out of range.
        return false;
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        int y = mapper.yv(getInstrumentIndex(mapper), prices[0]);
        // Without both a highlight and a highlight colour, the colour already set on g is kept.
        if (highlighted && highlightedColor != null) {
            g.setColor(highlightedColor);
        }
        g.drawLine(0, y, mapper.getWidth(), y);
        handlerRects = drawHandlers(g, y);
    }

    /** Draws the handler of the line at y; the boxes it drew. */
    protected abstract Map<HandlerRectType, Rectangle> drawHandlers(Graphics g, int y);

    /** The handler box at the screen point, or null. */
    public HandlerRectType getHandlerRectAt(Point point) {
        // If boxes overlap, the entry the map yields first is returned.
        for (Map.Entry<HandlerRectType, Rectangle> e : handlerRects.entrySet()) {
            if (e.getValue().contains(point)) {
                return e.getKey();
            }
        }
        return null;
    }

    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        int y = mapper.yv(getInstrumentIndex(mapper), prices[0]);
        // Only the vertical span counts; x and range are ignored. For example, a rectangle from y
        // 100 to 120 hits a line at y 110 wherever the rectangle lies horizontally.
        return !isHidden() && rectangle.getMinY() <= y && rectangle.getMaxY() >= y;
    }

    /** Makes the handler's tooltip of the info lines, one a line. */
    protected void updateTooltipsOnInfo() {
        // For example, {"Buy", "1.2"} gives "Buy\n1.2"; a null or empty array gives no tooltip.
        tooltip = info == null || info.length == 0 ? null : String.join("\n", info);
    }

    public String getTooltip() {
        return tooltip;
    }

    @Override
    public void setInfo(String[] info) {
        // Copied so later changes to the caller's array do not reach this line; the tooltip keeps
        // its old text until updateTooltipsOnInfo runs.
        this.info = info == null ? null : info.clone();
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    @Override
    public void setForegroundColor(Color color) {
        this.foregroundColor = color;
    }

    /** The handler's background; the line colour when none is set. */
    public Color getBackgroundColor() {
        return backgroundColor != null ? backgroundColor : getColor();
    }

    @Override
    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setHighlightedColor(Color highlightedColor) {
        this.highlightedColor = highlightedColor;
    }
}
