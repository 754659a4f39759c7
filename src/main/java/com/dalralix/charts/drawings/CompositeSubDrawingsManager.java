/*
 * Presents several sub-drawing managers as one ISubDrawingsManager by routing each call through
 * the wrapped Iterable in its iteration order. That order is walked afresh on every call. List
 * queries merge every manager's result through forEachSubDrawingsManager, and per-object actions
 * go to the first manager that contains the object. Editing and highlighting actions go to the
 * first manager whose state matches, and new-drawing calls go to the first manager, or to a
 * NullSubDrawingsManager when the Iterable is empty. The composite keeps no state beyond its two
 * fields, so order alone decides which manager answers.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChartObject;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/**
 * Delegates actions to the {@link ISubDrawingsManager}s that contain some drawing
 * or are being edited or just have a drawing under a cursor.
 * Delegates actions related to managing new drawings to the first {@link ISubDrawingsManager}.
 */
class CompositeSubDrawingsManager implements ISubDrawingsManager {

    /**
     * The constructor keeps this reference without copying it, so any change to the underlying
     * collection shows up on the next call. Iteration order is the priority order for every
     * first-match rule below.
     */
    private final Iterable<? extends ISubDrawingsManager> subDrawingsManagers;
    /**
     * Returned by getFirstSubDrawingsManager when the Iterable yields nothing, so new-drawing
     * calls still have a target instead of needing a null check.
     */
    private final NullSubDrawingsManager nullSubDrawingsManager = new NullSubDrawingsManager();

    CompositeSubDrawingsManager(Iterable<? extends ISubDrawingsManager> subDrawingsManagers) {
        this.subDrawingsManagers = subDrawingsManagers;
    }

    private ISubDrawingsManager getFirstSubDrawingsManager() {
        // Takes a fresh iterator each time, so the first manager is whatever the Iterable
        // currently yields first.
        Iterator<? extends ISubDrawingsManager> drawingsManagerIterator = subDrawingsManagers.iterator();
        if (drawingsManagerIterator.hasNext()) {
            return drawingsManagerIterator.next();
        }
        return nullSubDrawingsManager;
    }

    /**
     * Concatenates the lists the operation returns for each manager while allocating as little as
     * possible. The first non-empty list is kept as is, and it is copied into a new ArrayList only
     * when a second non-empty list arrives. For example, results [], [a], [b, c] first make
     * allDrawings the second manager's own list. At the third manager, a copy [a] becomes [a, b,
     * c], and the second manager's list stays unchanged. With one contributor the caller receives
     * that manager's own list; with none, the immutable Collections.emptyList(). The operation
     * must not return null, because isEmpty is called on it.
     */
    private List<IChartObject> forEachSubDrawingsManager(Function<ISubDrawingsManager, List<IChartObject>> operation) {
        List<IChartObject> allDrawings = null;
        // Makes the copy happen only once; after it, allDrawings is a list of our own and can be
        // appended to directly.
        boolean needCopy = true;
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            List<IChartObject> drawings = operation.apply(subDrawingsManager);
            if (!drawings.isEmpty()) {
                if (allDrawings == null) {
                    allDrawings = drawings;
                    continue;
                }
                if (needCopy) {
                    allDrawings = new ArrayList<>(allDrawings);
                    needCopy = false;
                }
                allDrawings.addAll(drawings);
            }
        }
        return allDrawings != null ? allDrawings : Collections.emptyList();
    }

    @Override
    public List<IChartObject> getChartObjects() {
        return forEachSubDrawingsManager(IDrawingsManager::getChartObjects);
    }

    @Override
    public boolean containsDrawing(IChartObject chartObject) {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.containsDrawing(chartObject)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IChartObject getDrawingByKey(String key) {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            IChartObject chartObject = subDrawingsManager.getDrawingByKey(key);
            if (chartObject != null) {
                return chartObject;
            }
        }
        return null;
    }

    @Override
    public IChartObject removeDrawingByKey(String key) {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            // Looks the key up first, so that only the manager holding it is asked to remove
            // anything.
            if (subDrawingsManager.getDrawingByKey(key) != null) {
                return subDrawingsManager.removeDrawingByKey(key);
            }
        }
        return null;
    }

    @Override
    public boolean addDrawing(IChartObject chartObject, boolean manually) {
        // New drawings always go to the first manager, never to the others.
        return getFirstSubDrawingsManager().addDrawing(chartObject, manually);
    }

    @Override
    public IChartObject cloneDrawing(IChartObject chartObject, int displayOrder) {
        // Clones within the owning manager; the result is null when no manager contains the
        // object.
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.containsDrawing(chartObject)) {
                return subDrawingsManager.cloneDrawing(chartObject, displayOrder);
            }
        }
        return null;
    }

    @Override
    public void resetDrawing(IChartObject chartObject) {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.containsDrawing(chartObject)) {
                subDrawingsManager.resetDrawing(chartObject);
                return;
            }
        }
    }

    @Override
    public boolean removeDrawing(IChartObject chartObject) {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.containsDrawing(chartObject)) {
                return subDrawingsManager.removeDrawing(chartObject);
            }
        }
        return false;
    }

    @Override
    public List<IChartObject> removeAllDrawings(boolean dontRemoveOHLC) {
        // Always builds a fresh list, unlike forEachSubDrawingsManager, so the result never shares
        // a list object with a manager.
        List<IChartObject> removedObjects = new ArrayList<>();
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            removedObjects.addAll(subDrawingsManager.removeAllDrawings(dontRemoveOHLC));
        }
        return removedObjects;
    }

    @Override
    public boolean isDrawingNew() {
        return getFirstSubDrawingsManager().isDrawingNew();
    }

    @Override
    public void setDrawingNew(boolean drawingNewChartObject) {
        getFirstSubDrawingsManager().setDrawingNew(drawingNewChartObject);
    }

    @Override
    public boolean addNewPointToNewDrawing(MouseEvent mouseEvent, ChartObject newChartObject, Point point) {
        return getFirstSubDrawingsManager().addNewPointToNewDrawing(mouseEvent, newChartObject, point);
    }

    @Override
    public boolean addNewPointToNewDrawing(MouseEvent mouseEvent, ChartObject newChartObject, long time, double price) {
        return getFirstSubDrawingsManager().addNewPointToNewDrawing(mouseEvent, newChartObject, time, price);
    }

    @Override
    public void modifyNewDrawing(MouseEvent mouseEvent, ChartObject newChartObject, Point point, boolean repaintWindow) {
        getFirstSubDrawingsManager().modifyNewDrawing(mouseEvent, newChartObject, point, repaintWindow);
    }

    @Override
    public void modifyNewDrawing(MouseEvent mouseEvent, ChartObject newChartObject, long time, double price, boolean repaintWindow, boolean adjustedPrice) {
        getFirstSubDrawingsManager().modifyNewDrawing(mouseEvent, newChartObject, time, price, repaintWindow, adjustedPrice);
    }

    @Override
    public void finishDrawingNewDrawing(ChartObject newChartObject) {
        getFirstSubDrawingsManager().finishDrawingNewDrawing(newChartObject);
    }

    @Override
    public void cancelDrawingNewDrawing() {
        // Unlike setDrawingNew, which always targets the first manager, this cancels in whichever
        // manager first reports a new drawing in progress. It does nothing if none does.
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isDrawingNew()) {
                subDrawingsManager.cancelDrawingNewDrawing();
                return;
            }
        }
    }

    @Override
    public boolean isEditingDrawing() {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ChartObject getEditedChartObject() {
        // Prefers an edited object that its manager also highlights; otherwise it falls back to
        // the edited object of the first editing manager. For example, if A edits x without
        // highlighting it and B edits and highlights y, y is returned. If neither is highlighted,
        // x is returned, and null is returned when no manager is editing.
        ChartObject editedChartObject = null;
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing()) {
                ChartObject chartObject = subDrawingsManager.getEditedChartObject();
                if (subDrawingsManager.isDrawingHighlighted(chartObject)) {
                    return chartObject;
                }
                if (editedChartObject == null) {
                    editedChartObject = chartObject;
                }
            }
        }
        return editedChartObject;
    }

    @Override
    public void modifyEditingDrawing(MouseEvent mouseEvent, Point point, boolean repaintWindow) {
        // Requires the edited object to be highlighted as well. With editing managers but none
        // highlighting its edited object, the call reaches no manager, even though
        // getEditedChartObject would still return the fallback object.
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing() &&
                    subDrawingsManager.isDrawingHighlighted(subDrawingsManager.getEditedChartObject())) {
                subDrawingsManager.modifyEditingDrawing(mouseEvent, point, repaintWindow);
                return;
            }
        }
    }

    @Override
    public void modifyEditingDrawing(MouseEvent mouseEvent, long time, double price, boolean repaintWindow, boolean adjustedPrice) {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing() &&
                    subDrawingsManager.isDrawingHighlighted(subDrawingsManager.getEditedChartObject())) {
                subDrawingsManager.modifyEditingDrawing(mouseEvent, time, price, repaintWindow, adjustedPrice);
                return;
            }
        }
    }

    @Override
    public int getDrawingEditingCursor(Point point) {
        // Uses the same editing-and-highlighted test as modifyEditingDrawing; when no manager
        // passes it, the AWT default cursor type is returned.
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing() &&
                    subDrawingsManager.isDrawingHighlighted(subDrawingsManager.getEditedChartObject())) {
                return subDrawingsManager.getDrawingEditingCursor(point);
            }
        }
        return Cursor.DEFAULT_CURSOR;
    }

    @Override
    public Point getPrevPoint() {
        // Returns null when no manager is both editing and highlighting its edited object.
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing() &&
                    subDrawingsManager.isDrawingHighlighted(subDrawingsManager.getEditedChartObject())) {
                return subDrawingsManager.getPrevPoint();
            }
        }
        return null;
    }

    @Override
    public void updatePrevPoint(Point point) {
        // Uses the same editing-and-highlighted rule as above; nothing is updated when no manager
        // qualifies.
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing() &&
                    subDrawingsManager.isDrawingHighlighted(subDrawingsManager.getEditedChartObject())) {
                subDrawingsManager.updatePrevPoint(point);
                return;
            }
        }
    }

    @Override
    public void updateSelectedHandler(Point point) {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing() &&
                    subDrawingsManager.isDrawingHighlighted(subDrawingsManager.getEditedChartObject())) {
                subDrawingsManager.updateSelectedHandler(point);
                return;
            }
        }
    }

    @Override
    public boolean isSomeDrawingHighlighted() {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isSomeDrawingHighlighted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDrawingHighlighted(IChartObject chartObject) {
        // Asks only the owning manager, so a drawing held by no manager counts as not highlighted.
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.containsDrawing(chartObject)) {
                return subDrawingsManager.isDrawingHighlighted(chartObject);
            }
        }
        return false;
    }

    @Override
    public ChartObject getHighlightedChartObject() {
        // The first manager reporting a highlight answers; getHighlightedPoint and
        // getHighlightRange use the same test, and the latter returns -1 when no manager
        // qualifies.
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isSomeDrawingHighlighted()) {
                return subDrawingsManager.getHighlightedChartObject();
            }
        }
        return null;
    }

    @Override
    public Point getHighlightedPoint() {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isSomeDrawingHighlighted()) {
                return subDrawingsManager.getHighlightedPoint();
            }
        }
        return null;
    }

    @Override
    public int getHighlightRange() {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isSomeDrawingHighlighted()) {
                return subDrawingsManager.getHighlightRange();
            }
        }
        return -1;
    }

    @Override
    public boolean triggerHighlighting(Point point) {
        // Lets managers try to highlight at point, in order, until one reports an action performed
        // or ends up with something highlighted. Every manager after that one is dehighlighted, so
        // at most one manager keeps a highlight from this pass. For example, with A returning
        // false and highlighting nothing, B highlighting a drawing, and C after it, A and B are
        // triggered and C is dehighlighted. The result is the value returned by the last triggered
        // manager.
        boolean someActionPerformed = false;
        boolean someDrawingHighlighted = false;
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (!someActionPerformed && !someDrawingHighlighted) {
                someActionPerformed = subDrawingsManager.triggerHighlighting(point);
                someDrawingHighlighted = subDrawingsManager.isSomeDrawingHighlighted();
                continue;
            }
            subDrawingsManager.dehighlightHighlightedDrawing();
        }
        return someActionPerformed;
    }

    @Override
    public void dehighlightHighlightedDrawing() {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            subDrawingsManager.dehighlightHighlightedDrawing();
        }
    }

    @Override
    public List<IChartObject> getNearbyChartObjects(Point point) {
        return forEachSubDrawingsManager(subDrawingsManager -> subDrawingsManager.getNearbyChartObjects(point));
    }

    @Override
    public List<IChartObject> getIntersectionChartObjects(Rectangle2D rectangle) {
        return forEachSubDrawingsManager(subDrawingsManager -> subDrawingsManager.getIntersectionChartObjects(rectangle));
    }

    @Override
    public boolean isSomeDrawingSelected() {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isSomeDrawingSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDrawingSelected(IChartObject chartObject) {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.containsDrawing(chartObject)) {
                return subDrawingsManager.isDrawingSelected(chartObject);
            }
        }
        return false;
    }

    @Override
    public List<IChartObject> getSelectedDrawings() {
        return forEachSubDrawingsManager(IDrawingsManager::getSelectedDrawings);
    }

    @Override
    public void setSelectedDrawings(List<IChartObject> chartObjects) {
        // Passes the whole list to every manager, not just to the owner of each object.
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            subDrawingsManager.setSelectedDrawings(chartObjects);
        }
    }

    @Override
    public void selectDrawing(IChartObject chartObject) {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.containsDrawing(chartObject)) {
                subDrawingsManager.selectDrawing(chartObject);
                return;
            }
        }
    }

    @Override
    public void unselectDrawing(IChartObject chartObject) {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.containsDrawing(chartObject)) {
                subDrawingsManager.unselectDrawing(chartObject);
                return;
            }
        }
    }

    @Override
    public void unselectSelectedDrawings() {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            subDrawingsManager.unselectSelectedDrawings();
        }
    }

    @Override
    public void moveEditedDrawingLeft() {
        // Goes to the first editing manager, without the highlight check that modifyEditingDrawing
        // applies. The other move, mouse-wheel and retracement-level methods below follow the same
        // rule.
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing()) {
                subDrawingsManager.moveEditedDrawingLeft();
                return;
            }
        }
    }

    @Override
    public void moveEditedDrawingRight() {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing()) {
                subDrawingsManager.moveEditedDrawingRight();
                return;
            }
        }
    }

    @Override
    public void moveEditedDrawingDown() {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing()) {
                subDrawingsManager.moveEditedDrawingDown();
                return;
            }
        }
    }

    @Override
    public void moveEditedDrawingUp() {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing()) {
                subDrawingsManager.moveEditedDrawingUp();
                return;
            }
        }
    }

    @Override
    public void mouseWheelUp() {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing()) {
                subDrawingsManager.mouseWheelUp();
                return;
            }
        }
    }

    @Override
    public void mouseWheelDown() {
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing()) {
                subDrawingsManager.mouseWheelDown();
                return;
            }
        }
    }

    @Override
    public void editRetracementLevels(IRetracementLevels chartObject) {
        // The argument is handed to the first editing manager, without checking whether that
        // manager contains it.
        for (ISubDrawingsManager subDrawingsManager : subDrawingsManagers) {
            if (subDrawingsManager.isEditingDrawing()) {
                subDrawingsManager.editRetracementLevels(chartObject);
                return;
            }
        }
    }

}
