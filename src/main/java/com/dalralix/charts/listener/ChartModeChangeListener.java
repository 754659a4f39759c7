package com.dalralix.charts.listener;

/**
 * Told when a chart enters or leaves a mode in which the mouse does something else than usual:
 * placing a new drawing, selecting the area to zoom to, measuring candles.
 */
public interface ChartModeChangeListener {

    /** What the mouse does on a chart. */
    enum ChartMode {
        /** Scrolls the chart and picks drawings. */
        DEFAULT,
        /** Places the points of a new drawing. */
        DRAWING,
        /** Selects the area to zoom to. */
        ZOOMING_TO_AREA,
        /** Measures the distance between two candles. */
        MEASURING_CANDLES
    }

    void chartModeChanged(ChartMode newMode);
}
