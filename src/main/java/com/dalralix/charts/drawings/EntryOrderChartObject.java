/*
 * Draws an entry order as a horizontal price line. When a slippage amount has been set, it first
 * adds a dashed line at the slipped price and a translucent band between the two prices, then runs
 * the base line drawing. The direction set through setLong decides whether slippage is added to or
 * subtracted from the price, and whether buy or sell handlers are drawn.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.IEntryOrderChartObject;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.HandlerRectType;
import com.dalralix.charts.utils.HandlerType;
import com.dalralix.charts.utils.formatter.FormattersManager;
import com.dalralix.charts.view.drawingstrategies.OrdersDrawingLogic;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Map;

public class EntryOrderChartObject extends OrderLineChartObject implements IEntryOrderChartObject {
    private static final String CHART_OBJECT_NAME = "Entry Order";

    /**
     * Defaults to false, so until setLong(true) is called the order is treated as short: slippage
     * is subtracted and sell handlers are drawn.
     */
    private boolean isLong;

    /**
     * NaN means no slippage, in which case drawChartObject skips the dashed line and band and
     * getSlippagePrice returns NaN.
     */
    private double slippage;

    public EntryOrderChartObject() {
        this((String) null);
    }

    public EntryOrderChartObject(String key) {
        this(key, IChart.Type.ENTRY_ORDER);
    }

    public EntryOrderChartObject(final String key, IChart.Type chartObjectType) {
        super(key, chartObjectType);
        slippage = Double.NaN;
        setDisplayOrder(1);
    }

    public EntryOrderChartObject(String key, double price) {
        this(key, price, IChart.Type.ENTRY_ORDER);
    }

    public EntryOrderChartObject(String key, double price, IChart.Type chartObjectType) {
        super(key, price, chartObjectType);
        slippage = Double.NaN;
        setDisplayOrder(1);
    }

    /**
     * Copy constructor used by clone; it carries over direction and slippage on top of what the
     * superclass copy takes.
     */
    private EntryOrderChartObject(EntryOrderChartObject chartObject) {
        super(chartObject);
        this.isLong = chartObject.isLong;
        this.slippage = chartObject.slippage;
        setDisplayOrder(1);
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension, FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
    		ChartObjectDrawingMode drawingMode) {
        if (!Double.isNaN(slippage)) {
            // Works on a copy of the graphics context so the color and composite changes here do
            // not carry into the superclass drawing; the copy is disposed at the end.
            Graphics2D g2d = (Graphics2D) g.create();

            if (isHighlighted() && highlightedColor != null) {
                g2d.setColor(highlightedColor);
            }

            int instrumentIdx = getInstrumentIndex(mapper);
            int y = mapper.yv(instrumentIdx, prices[0]);
            double slippagePrice = getSlippagePrice();
            int y2 = mapper.yv(instrumentIdx, slippagePrice);

            GraphicHelper.drawHorizontalDashedLine(g2d, y2, 0, mapper.getWidth(), OrdersDrawingLogic.DASH_PATTERN);

            Composite oldComposite = g2d.getComposite();
            // fillRect needs a top edge and a non-negative height, hence min and abs: with y=100
            // and y2=120 the band starts at 100 and is 20 pixels tall.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
            g2d.fillRect(0, Math.min(y, y2), mapper.getWidth(), Math.abs(y - y2));
            g2d.setComposite(oldComposite);
            g2d.dispose();
        }

        // Runs after the band so the order line and its label are painted on top of it.
        super.drawChartObject(g, mapper, labelDimension, textDimension, formattersManager, drawingsLabelHelper, drawingMode);
    }

    @Override
	protected Map<HandlerRectType, Rectangle> drawHandlers(Graphics g, int y) {
        // Refreshes info before it is passed to the handler drawing.
        updateTooltipsOnInfo();

        return GraphicHelper.drawHorizontalLineHandlers(g, null, (isLong ? HandlerType.BUY : HandlerType.SELL), foregroundColor, getColor(), y, false, !isLocked(), info);
    }

    @Override
    public void setLong(boolean isLong) {
        this.isLong = isLong;
    }

    @Override
    public void setSlippage(double slippage) {
        this.slippage = slippage;
    }

    public double getSlippagePrice() {
        // For a price of 1.2000 and slippage of 0.0005, a long order gives 1.2005 and a short
        // order gives 1.1995.
        return Double.isNaN(slippage) ? Double.NaN : isLong ? prices[0] + slippage : prices[0] - slippage;
    }

    @Override
    public EntryOrderChartObject clone() {
        return new EntryOrderChartObject(this);
    }

    @Override
    public String toString() {
        StringBuilder stamp = new StringBuilder();
        stamp.append(CHART_OBJECT_NAME).append(" price: ").append(prices[0]);

        return stamp.toString();
    }
}
