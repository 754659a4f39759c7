/*
 * Represents a stop-loss line on a chart, built on the order-line parent and differing in the SL
 * handler it draws and its text form. Every constructor path, including the copy used by clone,
 * ends by setting display order 2.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.IStopLossChartObject;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.HandlerRectType;
import com.dalralix.charts.utils.HandlerType;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Map;

public class StopLossChartObject extends OrderLineChartObject implements IStopLossChartObject {

    private static final String CHART_OBJECT_NAME = "Stop Loss";

    public StopLossChartObject() {
        // The cast is needed because a bare null would match both the String constructor and the
        // private copy constructor.
        this((String)null);
    }

    public StopLossChartObject(String key) {
        this(key, IChart.Type.STOP_LOSS);
    }

    public StopLossChartObject(String key, IChart.Type type) {
        super(key, type);
        // Runs after super, so 2 replaces any display order the parent constructor set.
        setDisplayOrder(2);
    }

    public StopLossChartObject(String originalInstrument, double originalPrice) {
        this(originalInstrument, originalPrice, IChart.Type.STOP_LOSS);
    }

    public StopLossChartObject(String originalInstrument, double originalPrice, IChart.Type type) {
        super(originalInstrument, originalPrice, type);
        setDisplayOrder(2);
    }

    private StopLossChartObject(StopLossChartObject orderSLLine) {
        super(orderSLLine);
        setDisplayOrder(2);
    }

    @Override
    protected Map<HandlerRectType, Rectangle> drawHandlers(Graphics g, int y) {
        // Refreshes the tooltip data in info first, because info is passed to the helper that
        // draws the handlers.
        updateTooltipsOnInfo();
        return GraphicHelper.drawHorizontalLineHandlers(g, null, HandlerType.SL, getForegroundColor(), getColor(), y, false,
                !isLocked(), info);
    }

    public StopLossChartObject clone() {
        return new StopLossChartObject(this);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Only the first price is shown, so a prices[0] of 1.25 yields "Stop Loss price: 1.25".
        builder.append(CHART_OBJECT_NAME).append(" price: ").append(prices[0]);
        return builder.toString();
    }

}
