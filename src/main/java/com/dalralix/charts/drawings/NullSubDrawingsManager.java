package com.dalralix.charts.drawings;

import com.dalralix.api.IChartObject;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

/**
 * The drawings manager of a chart part that has none: it holds no drawings, so it accepts none,
 * finds none and has nothing to edit, highlight or select.
 */
class NullSubDrawingsManager implements ISubDrawingsManager {

    @Override
    public List<IChartObject> getChartObjects() {
        return Collections.emptyList();
    }

    @Override
    public boolean containsDrawing(IChartObject chartObject) {
        return false;
    }

    @Override
    public IChartObject getDrawingByKey(String key) {
        return null;
    }

    @Override
    public IChartObject removeDrawingByKey(String key) {
        return null;
    }

    /** There is nowhere to keep the drawing, so it is not added. */
    @Override
    public boolean addDrawing(IChartObject chartObject, boolean manually) {
        return false;
    }

    @Override
    public boolean removeDrawing(IChartObject chartObject) {
        return false;
    }

    @Override
    public List<IChartObject> removeAllDrawings(boolean dontRemoveOHLC) {
        return Collections.emptyList();
    }

    @Override
    public List<IChartObject> getSelectedDrawings() {
        return Collections.emptyList();
    }

    @Override
    public IChartObject cloneDrawing(IChartObject chartObject, int displayOrder) {
        return null;
    }

    @Override
    public void resetDrawing(IChartObject chartObject) {
        // holds no drawing to reset
    }

    @Override
    public boolean isDrawingNew() {
        return false;
    }

    @Override
    public void setDrawingNew(boolean drawingNewChartObject) {
        // draws no new drawing
    }

    @Override
    public boolean addNewPointToNewDrawing(MouseEvent mouseEvent, ChartObject newChartObject, Point point) {
        return false;
    }

    @Override
    public boolean addNewPointToNewDrawing(MouseEvent mouseEvent, ChartObject newChartObject, long time, double price) {
        return false;
    }

    @Override
    public void modifyNewDrawing(MouseEvent mouseEvent, ChartObject newChartObject, Point point, boolean repaintWindow) {
        // draws no new drawing
    }

    @Override
    public void modifyNewDrawing(MouseEvent mouseEvent, ChartObject newChartObject, long time, double price, boolean repaintWindow, boolean adjustedPrice) {
        // draws no new drawing
    }

    @Override
    public void finishDrawingNewDrawing(ChartObject newChartObject) {
        // draws no new drawing
    }

    @Override
    public void cancelDrawingNewDrawing() {
        // draws no new drawing
    }

    @Override
    public boolean isEditingDrawing() {
        return false;
    }

    @Override
    public ChartObject getEditedChartObject() {
        return null;
    }

    @Override
    public void modifyEditingDrawing(MouseEvent mouseEvent, Point point, boolean repaintWindow) {
        // edits nothing
    }

    @Override
    public void modifyEditingDrawing(MouseEvent mouseEvent, long time, double price, boolean repaintWindow, boolean adjustedPrice) {
        // edits nothing
    }

    @Override
    public int getDrawingEditingCursor(Point point) {
        return Cursor.DEFAULT_CURSOR;
    }

    @Override
    public Point getPrevPoint() {
        return null;
    }

    @Override
    public void updatePrevPoint(Point point) {
        // edits nothing
    }

    @Override
    public void updateSelectedHandler(Point point) {
        // edits nothing
    }

    @Override
    public boolean isSomeDrawingHighlighted() {
        return false;
    }

    @Override
    public boolean isDrawingHighlighted(IChartObject chartObject) {
        return false;
    }

    @Override
    public ChartObject getHighlightedChartObject() {
        return null;
    }

    @Override
    public Point getHighlightedPoint() {
        return null;
    }

    @Override
    public int getHighlightRange() {
        return -1;
    }

    @Override
    public boolean triggerHighlighting(Point point) {
        return false;
    }

    @Override
    public void dehighlightHighlightedDrawing() {
        // highlights nothing
    }

    @Override
    public List<IChartObject> getNearbyChartObjects(Point point) {
        return Collections.emptyList();
    }

    @Override
    public List<IChartObject> getIntersectionChartObjects(Rectangle2D rectangle) {
        return Collections.emptyList();
    }

    @Override
    public boolean isSomeDrawingSelected() {
        return false;
    }

    @Override
    public boolean isDrawingSelected(IChartObject chartObject) {
        return false;
    }

    @Override
    public void setSelectedDrawings(List<IChartObject> chartObjects) {
        // holds none of them
    }

    @Override
    public void selectDrawing(IChartObject chartObject) {
        // holds no drawing to select
    }

    @Override
    public void unselectDrawing(IChartObject chartObject) {
        // holds no drawing to unselect
    }

    @Override
    public void unselectSelectedDrawings() {
        // nothing is selected
    }

    @Override
    public void moveEditedDrawingLeft() {
        // edits nothing
    }

    @Override
    public void moveEditedDrawingRight() {
        // edits nothing
    }

    @Override
    public void moveEditedDrawingDown() {
        // edits nothing
    }

    @Override
    public void moveEditedDrawingUp() {
        // edits nothing
    }

    @Override
    public void mouseWheelUp() {
        // edits nothing
    }

    @Override
    public void mouseWheelDown() {
        // edits nothing
    }

    @Override
    public void editRetracementLevels(IRetracementLevels chartObject) {
        // edits nothing
    }
}
