/*
 * Represents a take-profit line on a chart, using the order-line parent and adding the TP handler
 * and its text form. Constructors without a type default to TAKE_PROFIT, and every path, clone
 * included, finishes by setting display order 2.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.ITakeProfitChartObject;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.HandlerRectType;
import com.dalralix.charts.utils.HandlerType;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Map;

public class TakeProfitChartObject extends OrderLineChartObject implements ITakeProfitChartObject {

    private static final String CHART_OBJECT_NAME = "Take Profit";

    public TakeProfitChartObject() {
        this((String) null);
    }

    public TakeProfitChartObject(String key) {
        this(key, IChart.Type.TAKE_PROFIT);
    }

    public TakeProfitChartObject(String key, IChart.Type type) {
        super(key, type);
        setDisplayOrder(2);
    }

    public TakeProfitChartObject(String originalInstrument, double originalPrice) {
        this(originalInstrument, originalPrice, IChart.Type.TAKE_PROFIT);
    }

    public TakeProfitChartObject(String originalInstrument, double originalPrice, IChart.Type type) {
        super(originalInstrument, originalPrice, type);
        setDisplayOrder(2);
    }

    private TakeProfitChartObject(TakeProfitChartObject orderTPLine) {
        super(orderTPLine);
        // Set again after the copy, so a clone has order 2 whatever the parent copy constructor
        // carried over.
        setDisplayOrder(2);
    }

    @Override
    protected Map<HandlerRectType, Rectangle> drawHandlers(Graphics g, int y) {
        updateTooltipsOnInfo();
        // The flag after false is !isLocked(), so a locked line passes false; the returned map
        // links each handler rectangle type to a Rectangle.
        return GraphicHelper.drawHorizontalLineHandlers(g, null, HandlerType.TP, getForegroundColor(), getColor(), y, false,
                !isLocked(), info);
    }

    public TakeProfitChartObject clone() {
        return new TakeProfitChartObject(this);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Reads only prices[0], so a line at 0.5 prints "Take Profit price: 0.5".
        builder.append(CHART_OBJECT_NAME).append(" price: ").append(prices[0]);
        return builder.toString();
    }

}
