/*
 * Declares, for use only inside this package since the interface is not public, the interactive
 * side of a panel part's drawings on top of storing them. This covers building a new drawing point
 * by point, dragging the edited drawing, highlighting the one under the mouse and keeping a
 * selection. Most new-drawing and editing steps come in two forms, one taking a screen point and
 * one taking a time and price.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChartObject;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Drawings manager of one part of a chart panel: besides keeping drawings it draws new ones,
 * edits, highlights and selects them.
 */
interface ISubDrawingsManager extends IDrawingsManager {

    IChartObject cloneDrawing(IChartObject chartObject, int displayOrder);

    void resetDrawing(IChartObject chartObject);

    boolean isDrawingNew();

    void setDrawingNew(boolean drawingNewChartObject);

    /**
     * As with DrawingsManager's method of the same name, true means the point placed was the last
     * one and the drawing is complete.
     */
    boolean addNewPointToNewDrawing(MouseEvent mouseEvent, ChartObject newChartObject, Point point);

    boolean addNewPointToNewDrawing(MouseEvent mouseEvent, ChartObject newChartObject, long time, double price);

    void modifyNewDrawing(MouseEvent mouseEvent, ChartObject newChartObject, Point point, boolean repaintWindow);

    void modifyNewDrawing(MouseEvent mouseEvent, ChartObject newChartObject, long time, double price, boolean repaintWindow, boolean adjustedPrice);

    void finishDrawingNewDrawing(ChartObject newChartObject);

    void cancelDrawingNewDrawing();

    boolean isEditingDrawing();

    ChartObject getEditedChartObject();

    void modifyEditingDrawing(MouseEvent mouseEvent, Point point, boolean repaintWindow);

    void modifyEditingDrawing(MouseEvent mouseEvent, long time, double price, boolean repaintWindow, boolean adjustedPrice);

    /** A {@link java.awt.Cursor} type for the point over the edited drawing. */
    int getDrawingEditingCursor(Point point);

    /**
     * The point of the previous drag step. A drag moves the drawing by the difference between it
     * and the new point, so it has to be updated after each step; otherwise the moves add up.
     */
    Point getPrevPoint();

    void updatePrevPoint(Point point);

    void updateSelectedHandler(Point point);

    boolean isSomeDrawingHighlighted();

    boolean isDrawingHighlighted(IChartObject chartObject);

    ChartObject getHighlightedChartObject();

    Point getHighlightedPoint();

    int getHighlightRange();

    /** Highlights the drawing under the point; whether some action was performed. */
    boolean triggerHighlighting(Point point);

    void dehighlightHighlightedDrawing();

    /**
     * The drawings near the screen point, in contrast to the rectangle test of
     * getIntersectionChartObjects.
     */
    List<IChartObject> getNearbyChartObjects(Point point);

    List<IChartObject> getIntersectionChartObjects(Rectangle2D rectangle);

    boolean isSomeDrawingSelected();

    boolean isDrawingSelected(IChartObject chartObject);

    void setSelectedDrawings(List<IChartObject> chartObjects);

    void selectDrawing(IChartObject chartObject);

    void unselectDrawing(IChartObject chartObject);

    void unselectSelectedDrawings();

    void moveEditedDrawingLeft();

    void moveEditedDrawingRight();

    void moveEditedDrawingDown();

    void moveEditedDrawingUp();

    void mouseWheelUp();

    void mouseWheelDown();

    void editRetracementLevels(IRetracementLevels chartObject);
}
