package com.dalralix.api;

import java.awt.Color;
import java.awt.Stroke;

/**
 * Something drawn on a chart: a drawing, an order line, a label.
 */
public interface IChartObject {

    /** Unique key of the object on its chart. */
    String getKey();

    IChart.Type getType();

    Color getColor();

    void setColor(Color color);

    void setStroke(Stroke stroke);

    /** Whether the object's popup menu is offered. */
    void setMenuEnabled(boolean menuEnabled);

    /** Moves the object to a time and price; a time of 0 keeps the time. */
    void move(long time, double price);

    void setChartObjectListener(IChartObjectListener listener);
}
