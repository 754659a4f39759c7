package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

import java.awt.Color;

/**
 * A horizontal line at an order price with an info label.
 */
public interface IOrderLineChartObject extends IChartObject {

    /** Colour of the label text. */
    void setForegroundColor(Color color);

    /** Colour of the label background. */
    void setBackgroundColor(Color color);

    /** Lines of the info label. */
    void setInfo(String[] info);
}
