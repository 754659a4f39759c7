package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * The drawings of a chart: it keeps them in drawing order, draws them, builds a new drawing from
 * the points the user places, and lets the user pick a drawing (or one of its handlers) and drag
 * it. Listeners hear of drawings added, changed and removed.
 */
public class DrawingsManager implements IMainDrawingsManager {

    /** Told about changes of the drawings. */
    public interface Listener {
        void drawingAdded(IChartObject drawing, boolean manually);

        void drawingChanged(IChartObject drawing);

        void drawingRemoved(IChartObject drawing);
    }

    private final List<ChartObject> drawings = new CopyOnWriteArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Supplier<IMapper> mapper;
    private final int range;

    /** The chart's bars, for the drawings that show them; none until the chart gives them. */
    private Supplier<List<CandleData>> bars = Collections::emptyList;
    private ChartObject newChartObject;
    private ChartObject editedChartObject;
    private Point prevPoint;

    /**
     * @param mapper gives the chart's current mapper
     * @param range distance in pixels within which a drawing or handler is picked
     */
    public DrawingsManager(Supplier<IMapper> mapper, int range) {
        this.mapper = mapper;
        this.range = range;
    }

    /** Where the drawings that show the chart's bars ({@link IBarsChartObject}) take them from. */
    public void setBars(Supplier<List<CandleData>> bars) {
        this.bars = bars;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public List<IChartObject> getChartObjects() {
        return new ArrayList<>(drawings);
    }

    @Override
    public boolean containsDrawing(IChartObject chartObject) {
        return drawings.contains(chartObject);
    }

    @Override
    public IChartObject getDrawingByKey(String key) {
        for (ChartObject drawing : drawings) {
            if (drawing.getKey().equals(key)) {
                return drawing;
            }
        }
        return null;
    }

    @Override
    public IChartObject removeDrawingByKey(String key) {
        IChartObject drawing = getDrawingByKey(key);
        return drawing != null && removeDrawing(drawing) ? drawing : null;
    }

    @Override
    public boolean addDrawing(IChartObject chartObject, boolean manually) {
        if (!(chartObject instanceof ChartObject)) {
            return false;
        }
        IChartObject old = getDrawingByKey(chartObject.getKey());
        if (old == chartObject) {
            drawings.remove(old);
        } else if (old != null) {
            removeDrawing(old);
        }
        drawings.add((ChartObject) chartObject);
        for (Listener listener : listeners) {
            listener.drawingAdded(chartObject, manually);
        }
        return true;
    }

    @Override
    public boolean removeDrawing(IChartObject chartObject) {
        if (!drawings.remove(chartObject)) {
            return false;
        }
        if (chartObject == editedChartObject) {
            editedChartObject = null;
        }
        ((ChartObject) chartObject).fireDeleted();
        for (Listener listener : listeners) {
            listener.drawingRemoved(chartObject);
        }
        return true;
    }

    @Override
    public List<IChartObject> removeAllDrawings(boolean dontRemoveOHLC) {
        List<IChartObject> removed = new ArrayList<>();
        for (Iterator<ChartObject> it = drawings.iterator(); it.hasNext();) {
            ChartObject drawing = it.next();
            if (!(dontRemoveOHLC && drawing.getType() == IChart.Type.OHLC_INFORMER) && removeDrawing(drawing)) {
                removed.add(drawing);
            }
        }
        return removed;
    }

    /** Orders the drawings by display order; drawings of one order keep the order they came in. */
    public void sortByDisplayOrder() {
        List<ChartObject> sorted = new ArrayList<>(drawings);
        sorted.sort(java.util.Comparator.comparingInt(ChartObject::getDisplayOrder));
        drawings.clear();
        drawings.addAll(sorted);
    }

    /** Draws the drawings in their order. */
    public void draw(Graphics g, FormattersManager formattersManager, DrawingsLabelHelper labelHelper) {
        IMapper m = mapper.get();
        List<CandleData> shownBars = bars.get();
        for (ChartObject drawing : drawings) {
            draw(drawing, g, m, shownBars, formattersManager, labelHelper);
        }
        if (newChartObject != null) {
            draw(newChartObject, g, m, shownBars, formattersManager, labelHelper);
        }
    }

    private static void draw(ChartObject drawing, Graphics g, IMapper m, List<CandleData> shownBars,
            FormattersManager formattersManager, DrawingsLabelHelper labelHelper) {
        if (drawing instanceof IBarsChartObject) {
            ((IBarsChartObject) drawing).setBars(shownBars);
        }
        drawing.draw(g, m, formattersManager, labelHelper, ChartObjectDrawingMode.DEFAULT);
    }

    // ---- a new drawing

    /** Starts a new drawing; its points are placed by {@link #addNewPointToNewDrawing}. */
    public void startNewDrawing(ChartObject chartObject) {
        newChartObject = chartObject;
        chartObject.setUnderEdit(true);
    }

    public boolean isDrawingNew() {
        return newChartObject != null;
    }

    public ChartObject getNewChartObject() {
        return newChartObject;
    }

    /**
     * Places the next point of the new drawing at the time and price; when it was the last one
     * the drawing is added to the chart.
     *
     * @return whether the drawing is complete
     */
    public boolean addNewPointToNewDrawing(MouseEvent mouseEvent, ChartObject chartObject, long time, double price) {
        return chartObject.addNewPoint(time, price) && finish(chartObject);
    }

    /** Places the next point of the new drawing at the screen point (see above). */
    public boolean addNewPointToNewDrawing(MouseEvent mouseEvent, ChartObject chartObject, Point point) {
        return chartObject.addNewPoint(mouseEvent, point, mapper.get()) && finish(chartObject);
    }

    private boolean finish(ChartObject chartObject) {
        finishDrawingNewDrawing(chartObject);
        return true;
    }

    /** The new drawing's next point follows the mouse. */
    public void modifyNewDrawing(MouseEvent mouseEvent, ChartObject chartObject, Point point) {
        chartObject.modifyNewDrawing(mouseEvent, point, mapper.get(), range);
    }

    /** Ends drawing the new drawing and adds it to the chart. */
    public void finishDrawingNewDrawing(ChartObject chartObject) {
        newChartObject = null;
        chartObject.finishDrawing();
        addDrawing(chartObject, true);
    }

    public void cancelDrawingNewDrawing() {
        newChartObject = null;
    }

    // ---- editing

    /**
     * Picks the drawing at the screen point (a handler of it or its body) for editing; the drawing
     * picked, or null.
     */
    public ChartObject startEditing(Point point) {
        IMapper m = mapper.get();
        stopEditing();
        for (int i = drawings.size() - 1; i >= 0; i--) {
            ChartObject drawing = drawings.get(i);
            if (drawing.isLocked() || drawing.isHidden()) {
                continue;
            }
            drawing.updateSelectedHandler(point, m, range);
            if (drawing.isHandlerSelected() || drawing.intersects(point, m, range)) {
                editedChartObject = drawing;
                drawing.setUnderEdit(true);
                prevPoint = new Point(point);
                return drawing;
            }
        }
        return null;
    }

    /** The drawing picked for editing is the selected one. */
    @Override
    public List<IChartObject> getSelectedDrawings() {
        return editedChartObject == null ? Collections.emptyList() : Collections.singletonList(editedChartObject);
    }

    /**
     * Selects the drawing for editing as if the user picked it; null (or a drawing not on the
     * chart) clears the selection.
     */
    public void selectDrawing(IChartObject chartObject) {
        stopEditing();
        if (chartObject instanceof ChartObject && drawings.contains(chartObject)) {
            editedChartObject = (ChartObject) chartObject;
            editedChartObject.setUnderEdit(true);
        }
    }

    public boolean isEditingDrawing() {
        return editedChartObject != null;
    }

    public ChartObject getEditedChartObject() {
        return editedChartObject;
    }

    /** Drags the edited drawing (or its selected handler) to the screen point. */
    public void modifyEditingDrawing(MouseEvent mouseEvent, Point point) {
        if (editedChartObject == null || editedChartObject.isLocked()) {
            return;
        }
        editedChartObject.modifyEditedDrawing(mouseEvent, point, prevPoint, mapper.get(), range);
        prevPoint = new Point(point);
        for (Listener listener : listeners) {
            listener.drawingChanged(editedChartObject);
        }
    }

    public void stopEditing() {
        if (editedChartObject != null) {
            editedChartObject.setUnderEdit(false);
            editedChartObject = null;
        }
    }
}
