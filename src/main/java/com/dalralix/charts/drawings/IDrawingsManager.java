package com.dalralix.charts.drawings;

import com.dalralix.api.IChartObject;

import java.util.List;

/**
 * Keeps the drawings of a chart panel.
 */
public interface IDrawingsManager {

    List<IChartObject> getChartObjects();

    boolean containsDrawing(IChartObject chartObject);

    IChartObject getDrawingByKey(String key);

    IChartObject removeDrawingByKey(String key);

    /**
     * @param manually whether the user added it (rather than a strategy or saved settings)
     * @return whether it was added; a drawing with the key of one already there replaces it
     */
    boolean addDrawing(IChartObject chartObject, boolean manually);

    boolean removeDrawing(IChartObject chartObject);

    /** Removes all drawings, the OHLC informer kept when asked; the removed ones. */
    List<IChartObject> removeAllDrawings(boolean dontRemoveOHLC);

    /** The drawings now selected by the user; never null. */
    List<IChartObject> getSelectedDrawings();
}
