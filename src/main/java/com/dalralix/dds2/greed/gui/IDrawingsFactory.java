package com.dalralix.dds2.greed.gui;

import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;

import java.util.prefs.Preferences;

/**
 * Makes a drawing of a type again from the node it was stored in.
 */
public interface IDrawingsFactory {

    /**
     * A new drawing of the type with the state read from the node, or null when the charts have no
     * drawing of that type.
     */
    IChartObject loadDrawing(IChart.Type type, Preferences drawingNode);
}
