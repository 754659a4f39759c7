/*
 * Implements a freehand pencil drawing on a chart as a series of strokes, each one an anchor point
 * in time and price plus a list of offsets from that anchor. While drawing, addNewPoint starts a
 * stroke at a mouse press, modifyNewDrawing appends offsets while the left button is held, and
 * finishDrawing drops a trailing stroke that never got any offsets. drawChartObject rebuilds a
 * shared GeneralPath from anchors and offsets through the mapper, and intersects and
 * getIntersectionPoint test against that same path. Each stroke exposes two handlers, its anchor
 * and its last offset point; editing moves one stroke or shifts the whole drawing, and positions
 * snapshot and restore deep copies of both lists.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.IPencilChartObject;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

/**
 * valuePoints and intermediatePoints are kept index-aligned: entry i of intermediatePoints holds
 * the offsets of stroke i, and most methods treat a missing or empty entry as a stroke with no
 * offsets.
 */
public class PencilChartObject extends ChartObject implements IPencilChartObject {

    /**
     * Used as the first line of toString.
     */
    private static final String CHART_OBJECT_NAME = "Pencil";

    /**
     * Caps the number of strokes (anchors), not the offsets inside a stroke; addNewPoint stops
     * adding once this many anchors exist.
     */
    private static final int MAX_POINTS_COUNT = 50;

    /**
     * Times are stored as longs scaled by this factor and divided back before going to the mapper,
     * so an external time of 12 is stored as 12000 and a mapped time of 12.3456 as 12346, keeping
     * sub-unit precision.
     */
    private static final double TIME_FACTOR = 1000.0;


    /**
     * Transient shape built while drawing and reused for intersection checks
     */
    private transient GeneralPath path;

    /**
     * Stroke anchors, with time scaled by TIME_FACTOR and value as a price.
     */
    private List<ValuePoint> valuePoints;

    /**
     * Offsets relative to the anchor of the same index: a point lies at anchor.time + offset.time
     * and anchor.value + offset.value, so anchor (12000, 1.10) with offset (500, 0.02) is drawn at
     * time 12.5 and price 1.12.
     */
    private List<List<ValuePoint>> intermediatePoints;



    /**
     * Constructor for new {@link IPencilChartObject}.
     */
    public PencilChartObject() {

        // Only this constructor marks the drawing as under edit; the keyed one leaves that flag
        // alone.
        this((String) null);

        setUnderEdit(true);
    }

    /**
     * Constructor for new {@link IPencilChartObject} defined by user.
     */
    public PencilChartObject(final String key){

        super(key, IChart.Type.PENCIL);

        // Both lists start empty and then grow together, one offsets list per anchor.
        valuePoints = new ArrayList<>();
        intermediatePoints = new ArrayList<>();
    }

    /**
     * For loading of {@link IPencilChartObject} from preferences.
     */
    public PencilChartObject(final Preferences chartObjectNode) {

        // The two lists are not created here; loadPreferences with commonPart false is what
        // allocates them.
        super(IChart.Type.PENCIL, chartObjectNode);
    }

    private PencilChartObject(PencilChartObject chartObject) {

        super(chartObject);

        // Each anchor and offset is copied into a new object, because setters and edits mutate
        // ValuePoint fields in place and would otherwise reach the source drawing.
        valuePoints = new ArrayList<>();

        for (ValuePoint valuePoint : chartObject.valuePoints) {
            valuePoints.add(new ValuePoint(valuePoint.time, valuePoint.value));
        }

        intermediatePoints = new ArrayList<>(chartObject.intermediatePoints.size());

        for (List<ValuePoint> pointsList : chartObject.intermediatePoints) {

            List<ValuePoint> pointsListCopy = new ArrayList<>(pointsList.size());

            for (ValuePoint intermediatePoint : pointsList) {
                pointsListCopy.add(new ValuePoint(intermediatePoint.time, intermediatePoint.value));
            }

            intermediatePoints.add(pointsListCopy);
        }
    }

    @Override
    protected boolean isDrawable(IMapper mapper) {

        // With no anchors there is nothing to draw.
        if (valuePoints.isEmpty()) {
            return false;
        }

        for (int i = 0; i < valuePoints.size(); i++) {

            ValuePoint valuePoint = valuePoints.get(i);

            // An anchor failing its own isValid check makes the whole drawing undrawable.
            if (!valuePoint.isValid()) {
                return false;
            }

            // Every anchor and every offset point must map to a real x; a single NaN rejects the
            // whole drawing.
            float x = mapper.getPreciseXForTime((double) valuePoint.time / TIME_FACTOR);

            if (Float.isNaN(x)) {
                return false;
            }

            // A missing or empty offsets list only needs the anchor check above.
            List<ValuePoint> pointsList = i < intermediatePoints.size() ? intermediatePoints.get(i) : null;

            if (pointsList == null || pointsList.isEmpty()) {
                continue;
            }

            for (int j = 0; j < pointsList.size(); j++) {

                ValuePoint intermediatePoint = pointsList.get(j);

                // The absolute time is the sum of the scaled anchor and offset times, divided
                // once.
                x = mapper.getPreciseXForTime((double) (valuePoint.time + intermediatePoint.time) / TIME_FACTOR);

                if (Float.isNaN(x)) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void drawChartObject(final Graphics graphics, final IMapper mapper,
                                   final Rectangle primaryRectangle, final Rectangle labelRectangle,
                                   final FormattersManager formatters,
                                   final DrawingsLabelHelper drawingsLabelHelper,
                                   final ChartObjectDrawingMode drawingMode) {

        Graphics2D g = (Graphics2D) graphics;

        // The path is reused across draws, so it is cleared and rebuilt; intersects and
        // getIntersectionPoint then see the geometry of the last draw.
        getPath().reset();

        // The instrument index selects the price axis that yvPrecise maps values on.
        int instrumentIdx = getInstrumentIndex(mapper);

        for (int i = 0; i < valuePoints.size(); i++) {

            ValuePoint valuePoint = valuePoints.get(i);

            float x1 = mapper.getPreciseXForTime((double) valuePoint.time / TIME_FACTOR);
            double y1 = mapper.yvPrecise(instrumentIdx, valuePoint.value);

            // Each stroke starts with moveTo, so separate strokes are never joined by a line.
            getPath().moveTo(x1, y1);

            List<ValuePoint> pointsList = i < intermediatePoints.size() ? intermediatePoints.get(i) : null;

            if (pointsList == null || pointsList.isEmpty()) {

                // A zero-length lineTo gives a stroke without offsets a segment at its anchor.
                getPath().lineTo(x1, y1);
                continue;
            }

            for (int j = 0; j < pointsList.size(); j++) {

                ValuePoint intermediatePoint = pointsList.get(j);

                float x2 = mapper.getPreciseXForTime((double) (valuePoint.time + intermediatePoint.time) / TIME_FACTOR);
                double y2 = mapper.yvPrecise(instrumentIdx, valuePoint.value + intermediatePoint.value);

                // Offset points are connected in list order, starting from the anchor.
                getPath().lineTo(x2, y2);
            }
        }

        g.draw(getPath());
    }

    @Override
    protected Rectangle drawTextAsLabel(Graphics g, IMapper mapper, Rectangle rectangle,
                                        FormattersManager formatters,
                                        DrawingsLabelHelper drawingsLabelHelper,
                                        ChartObjectDrawingMode drawingMode)
    {
        // A label is drawn only in these two modes, when enabled and when at least one anchor
        // exists; otherwise an empty rectangle is returned.
        if ((drawingMode != ChartObjectDrawingMode.GLOBAL_ON_MAIN_WITH_SUBCHARTS && drawingMode != ChartObjectDrawingMode.DEFAULT)
                || !isLabelShown()
                || getPointsCount() <= 0)
        {
            return ZERO_RECTANGLE;
        }

        // The label sits at the first anchor, using getTime(0), which is rounded to external time
        // units.
        return drawingsLabelHelper.drawLabelGeneric(g, mapper, this, getTime(0), getPrice(0), false);
    }

    /**
     * The path is transient, so Java serialization skips it and it can be null afterwards; lazy
     * creation covers that case.
     */
    private GeneralPath getPath() {

        if (path == null) {
            path = new GeneralPath();
        }

        return path;
    }

    @Override
    public boolean addNewPoint(MouseEvent e, Point p, IMapper mapper) {

        // Once MAX_POINTS_COUNT anchors exist, the press adds nothing and true is returned.
        if (valuePoints.size() >= MAX_POINTS_COUNT) {
            return true;
        }

        int instrumentIdx = getInstrumentIndex(mapper);

        double time = mapper.getPreciseTimeForX(p.x);
        double price = mapper.vy(instrumentIdx, p.y);

        // A time of -1 marks an x the mapper cannot convert; the press is then ignored and false
        // returned.
        if (time == -1) {
            return false;
        }

        // A mapped time of 12.3456 is stored as 12346; an empty offsets list is added in the same
        // step to keep both lists aligned.
        valuePoints.add(new ValuePoint(Math.round(time * TIME_FACTOR), price));
        intermediatePoints.add(new ArrayList<ValuePoint>());

        return false;
    }

    @Override
    public void modifyNewDrawing(MouseEvent e, Point p, IMapper mapper, int handlerSize) {

        // only extend the stroke while the left mouse button is held
        if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != InputEvent.BUTTON1_DOWN_MASK) {
            return;
        }

        int instrumentIdx = getInstrumentIndex(mapper);

        double time = mapper.getPreciseTimeForX(p.x);
        double price = mapper.vy(instrumentIdx, p.y);

        if (time == -1) {
            return;
        }

        // Offsets always go to the last stroke; the guard covers a drag before any anchor exists
        // and lists that have fallen out of alignment.
        int i = valuePoints.size() - 1;

        if (i < 0 || i >= intermediatePoints.size()) {
            return;
        }

        ValuePoint valuePoint = valuePoints.get(i);
        List<ValuePoint> pointsList = intermediatePoints.get(i);

        // The offset is cursor minus anchor: anchor stored 12000 with value 1.10 and cursor at
        // time 12.5, price 1.12 gives round((12.5 - 12.0) * 1000) = 500 and 0.02.
        ValuePoint intermediatePoint = new ValuePoint(
                Math.round((time - (double) valuePoint.time / TIME_FACTOR) * TIME_FACTOR),
                price - valuePoint.value
        );

        pointsList.add(intermediatePoint);
    }

    @Override
    public void finishDrawing() {

        // The superclass finishes first, then a trailing empty stroke is pruned.
        super.finishDrawing();

        // A single anchor is kept even without offsets, so a lone click still leaves a drawing.
        if (valuePoints.size() <= 1) {
            return;
        }

        int i = valuePoints.size() - 1;

        if (i >= intermediatePoints.size()) {
            return;
        }

        List<ValuePoint> pointsList = intermediatePoints.get(i);

        // Only a last stroke that was pressed but never dragged is dropped.
        if (!pointsList.isEmpty()) {
            return;
        }

        // Both entries are removed at the same index so the lists stay aligned.
        valuePoints.remove(i);
        intermediatePoints.remove(i);
    }

    @Override
    public void modifyEditedDrawing(MouseEvent e, Point p, Point prev, IMapper mapper, int handlerSize) {

        int instrumentIdx = getInstrumentIndex(mapper);

        double time = mapper.getPreciseTimeForX(p.x);
        double price = mapper.vy(instrumentIdx, p.y);

        // With no handler selected, a drag moves the whole drawing: horizontally by the pixel
        // difference, vertically by the price difference between cursor and previous point.
        if (!isHandlerSelected()) {

            if (prev == null) {
                return;
            }

            if (p.x != prev.x) {
                shiftTimesByPixels(p.x - prev.x, mapper);
            }

            // The price shift applies to anchors only; because offsets are relative, every stroke
            // follows.
            double prevPrice = mapper.vy(instrumentIdx, prev.y);

            if (price != prevPrice) {
                shiftPricesByValue(price - prevPrice);
            }

            return;
        }

        // Handler 2i is the anchor of stroke i and 2i+1 its end point, so handler 5 is the end of
        // stroke 2.
        int i = selectedHandlerIndex / 2;

        ValuePoint valuePoint = valuePoints.get(i);
        List<ValuePoint> pointsList = i < intermediatePoints.size() ? intermediatePoints.get(i) : null;

        // Dragging the end point puts the stroke end at the cursor, so the anchor goes to the
        // cursor minus the pixel displacement from anchor to end: anchor at x 100, end at x 140
        // and cursor at 150 moves the anchor to x 110, and likewise in y.
        if (selectedHandlerIndex % 2 != 0 && pointsList != null && !pointsList.isEmpty()) {

            ValuePoint intermediatePoint = pointsList.get(pointsList.size() - 1);

            float displacementX1 = mapper.getPreciseXForTime((double) valuePoint.time / TIME_FACTOR);
            float displacementX2 = mapper.getPreciseXForTime((double) (valuePoint.time + intermediatePoint.time) / TIME_FACTOR);

            double displacementY1 = mapper.yvPrecise(instrumentIdx, valuePoint.value);
            double displacementY2 = mapper.yvPrecise(instrumentIdx, valuePoint.value + intermediatePoint.value);

            time = mapper.getPreciseTimeForX(p.x - (displacementX2 - displacementX1));
            price = mapper.vyPrecise(instrumentIdx, p.y - (displacementY2 - displacementY1));
        }

        // Double.compare returns 0 when both arguments are NaN, so this rejects a NaN price as
        // well as an unmappable time.
        if (time == -1 || Double.compare(price, Double.NaN) == 0) {
            return;
        }

        // A new anchor object is built instead of mutating the stored one, so any early return
        // leaves the drawing unchanged.
        ValuePoint valuePointCopy = new ValuePoint();
        valuePointCopy.time = Math.round(time * TIME_FACTOR);
        valuePointCopy.value = price;

        float x = mapper.getPreciseXForTime((double) valuePointCopy.time / TIME_FACTOR);

        if (Float.isNaN(x)) {
            return;
        }

        // Offsets are rebuilt on copies: each offset point moves by the same pixel delta as the
        // anchor, while value offsets stay as they are, so the stroke keeps its shape.
        if (pointsList != null && !pointsList.isEmpty()) {

            List<ValuePoint> pointsListCopy = new ArrayList<>(pointsList.size());

            for (ValuePoint intermediatePoint : pointsList) {
                pointsListCopy.add(new ValuePoint(intermediatePoint.time, intermediatePoint.value));
            }

            float x2 = mapper.getPreciseXForTime((double) valuePoint.time / TIME_FACTOR);
            float xDelta = x - x2;

            for (int j = 0; j < pointsList.size(); j++) {

                ValuePoint intermediatePoint = pointsList.get(j);

                x = mapper.getPreciseXForTime((double) (valuePoint.time + intermediatePoint.time) / TIME_FACTOR);

                // Any offset point pushed out of range or unmappable aborts the edit, and neither
                // list has been changed yet.
                if (mapper.isXOutOfRange(x + xDelta)) {
                    return;
                }

                time = mapper.getPreciseTimeForX(x + xDelta);

                if (time == -1) {
                    return;
                }

                // Re-expressing the time relative to the new anchor keeps the offset's pixel
                // distance from the anchor, rather than its time distance.
                pointsListCopy.get(j).time = Math.round((time - (double) valuePointCopy.time / TIME_FACTOR) * TIME_FACTOR);

                x = mapper.getPreciseXForTime((double) (valuePointCopy.time + pointsListCopy.get(j).time) / TIME_FACTOR);

                if (Float.isNaN(x)) {
                    return;
                }
            }

            // The offsets are stored before the anchor below, and both only after every point has
            // passed its checks.
            intermediatePoints.set(i, pointsListCopy);
        }

        valuePoints.set(i, valuePointCopy);
    }

    @Override
    protected long[] shiftTimesByPixels(float pixels, IMapper mapper) {

        // Both lists are shifted into deep-copied buffers, so an abort partway leaves the drawing
        // untouched.
        List<ValuePoint> valuePointsBuffer = new ArrayList<>(valuePoints.size());

        for (ValuePoint valuePoint : valuePoints) {
            valuePointsBuffer.add(new ValuePoint(valuePoint.time, valuePoint.value));
        }

        List<List<ValuePoint>> intermediatePointsBuffer = new ArrayList<>(intermediatePoints.size());

        for (List<ValuePoint> pointsList : intermediatePoints) {

            List<ValuePoint> pointsListCopy = new ArrayList<>(pointsList.size());

            for (ValuePoint intermediatePoint : pointsList) {
                pointsListCopy.add(new ValuePoint(intermediatePoint.time, intermediatePoint.value));
            }

            intermediatePointsBuffer.add(pointsListCopy);
        }

        // Positions are read from the current lists and the results written to the buffers.
        for (int i = 0; i < getPointsCount(); i++) {

            ValuePoint valuePoint = valuePoints.get(i);

            float x = mapper.getPreciseXForTime((double) valuePoint.time / TIME_FACTOR);

            // An out-of-range or unmappable target for any point aborts the whole shift.
            if (mapper.isXOutOfRange(x + pixels)) {
                return null;
            }

            double time = mapper.getPreciseTimeForX(x + pixels);

            if (time == -1) {
                return null;
            }

            valuePointsBuffer.get(i).time = Math.round(time * TIME_FACTOR);

            x = mapper.getPreciseXForTime((double) valuePointsBuffer.get(i).time / TIME_FACTOR);

            if (Float.isNaN(x)) {
                return null;
            }

            List<ValuePoint> pointsList = i < intermediatePoints.size() ? intermediatePoints.get(i) : null;

            if (pointsList == null || pointsList.isEmpty()) {
                continue;
            }

            for (int j = 0; j < pointsList.size(); j++) {

                ValuePoint intermediatePoint = pointsList.get(j);

                x = mapper.getPreciseXForTime((double) (valuePoint.time + intermediatePoint.time) / TIME_FACTOR);

                if (mapper.isXOutOfRange(x + pixels)) {
                    return null;
                }

                time = mapper.getPreciseTimeForX(x + pixels);

                if (time == -1) {
                    return null;
                }

                // Offset times are recomputed against the shifted anchor in the buffer, not the
                // original one.
                intermediatePointsBuffer.get(i).get(j).time = Math.round(
                        (time - (double) valuePointsBuffer.get(i).time / TIME_FACTOR) * TIME_FACTOR
                );

                x = mapper.getPreciseXForTime(
                        (double) (valuePointsBuffer.get(i).time + intermediatePointsBuffer.get(i).get(j).time) / TIME_FACTOR
                );

                if (Float.isNaN(x)) {
                    return null;
                }
            }
        }

        // The buffers replace the lists only after every point has been shifted.
        valuePoints = valuePointsBuffer;
        intermediatePoints = intermediatePointsBuffer;

        return null;
    }

    @Override
    protected double[] shiftPricesByValue(double deltaValue) {

        // Only anchors change; offsets are relative, so each whole stroke moves by deltaValue.
        for (int i = 0; i < getPointsCount(); i++) {
            valuePoints.get(i).value += deltaValue;
        }

        return null;
    }

    @Override
    public List<Point> getHandlerMiddlePoints(IMapper mapper) {

        // Starts from the base list and appends two points per stroke, in the 2i / 2i+1 handler
        // order.
        List<Point> points = getHandlerMiddlePoints();

        int instrumentIdx = getInstrumentIndex(mapper);

        for (int i = 0; i < valuePoints.size(); i++) {

            ValuePoint valuePoint = valuePoints.get(i);

            float x = mapper.getPreciseXForTime((double) valuePoint.time / TIME_FACTOR);
            int y = mapper.yv(instrumentIdx, valuePoint.value);

            points.add(new Point(Math.round(x), y));

            List<ValuePoint> pointsList = i < intermediatePoints.size() ? intermediatePoints.get(i) : null;

            if (pointsList == null || pointsList.isEmpty()) {

                // A stroke without offsets repeats its anchor so the two-per-stroke indexing stays
                // aligned.
                points.add(new Point(Math.round(x), y));
                continue;
            }

            ValuePoint intermediatePoint = pointsList.get(pointsList.size() - 1);

            x = mapper.getPreciseXForTime((double) (valuePoint.time + intermediatePoint.time) / TIME_FACTOR);
            y = mapper.yv(instrumentIdx, valuePoint.value + intermediatePoint.value);

            points.add(new Point(Math.round(x), y));
        }

        return points;
    }

    @Override
    public void updateSelectedHandler(final Point cursor, final IMapper mapper, final int handlerSize) {

        // Two handler slots are offered per stroke.
        updateSelectedHandler(2 * getPointsCount(), cursor, mapper, handlerSize);
    }

    @Override
    protected boolean isHandlerSelected(int i, final Point cursor, final IMapper mapper, final int handlerSize) {

        // Indexes past the last stroke's end handler never match.
        if (i >= 2 * getPointsCount()) {
            return false;
        }

        int instrumentIdx = getInstrumentIndex(mapper);

        int pointIndex = i / 2;

        ValuePoint valuePoint = valuePoints.get(pointIndex);
        List<ValuePoint> pointsList = pointIndex < intermediatePoints.size() ? intermediatePoints.get(pointIndex) : null;

        float x = mapper.getPreciseXForTime((double) valuePoint.time / TIME_FACTOR);
        int y = mapper.yv(instrumentIdx, valuePoint.value);

        // An odd handler on a stroke without offsets falls back to the anchor, matching
        // getHandlerMiddlePoints.
        if (i % 2 != 0 && pointsList != null && !pointsList.isEmpty()) {

            ValuePoint intermediatePoint = pointsList.get(pointsList.size() - 1);

            x = mapper.getPreciseXForTime((double) (valuePoint.time + intermediatePoint.time) / TIME_FACTOR);
            y = mapper.yv(instrumentIdx, valuePoint.value + intermediatePoint.value);
        }

        return isInRange(x, y, cursor, handlerSize);
    }

    @Override
    public boolean intersects(Rectangle2D rect, IMapper mapper, int intersectionWidth) {

        // Hidden or undrawable drawings never intersect; otherwise the test uses the path from the
        // last draw.
        if (isHidden() || !isDrawable(mapper)) {
            return false;
        }

        return GraphicHelper.intersects(getPath(), rect);
    }

    @Override
    public Point getIntersectionPoint(Point p, IMapper mapper, int handlerSize) {

        // A square of side 2 * handlerSize centred on the cursor: handlerSize 4 at (100, 50) gives
        // the rectangle (96, 46, 8, 8).
        Rectangle2D mouse = new Rectangle2D.Float(p.x - handlerSize, p.y - handlerSize, handlerSize * 2, handlerSize * 2);
        Point2D intersection = GraphicHelper.getIntersectionPoint(getPath(), mouse);

        // The intersection is rounded to the nearest pixel; null means the path does not cross the
        // square.
        return intersection != null
                ? new Point((int) Math.round(intersection.getX()), (int) Math.round(intersection.getY()))
                : null;
    }

    @Override
    public int getPointsCount() {

        // Counts strokes (anchors) only, not their offsets.
        return valuePoints.size();
    }

    @Override
    public long getTime(int index) {

        validatePointIndex(index);

        // Scales back and rounds: a stored time of 12346 returns 12.
        return Math.round((double) valuePoints.get(index).time / TIME_FACTOR);
    }

    @Override
    public double getPrice(int index) {

        validatePointIndex(index);

        return valuePoints.get(index).value;
    }

    @Override
    public void setTime(int index, long time) {

        validatePointIndex(index);

        // An external time of 12 is stored as 12000; offsets are untouched, so the stroke moves
        // with its anchor.
        valuePoints.get(index).time = Math.round((double) time * TIME_FACTOR);
    }

    @Override
    public void setPrice(int index, double price) {

        validatePointIndex(index);

        // Offsets are relative, so the whole stroke follows the new price.
        valuePoints.get(index).value = price;
    }

    @Override
    public Position getPosition() {
        return new PencilPosition(this);
    }

    @Override
    public boolean isLabelEnabled() {
        return true;
    }

    @Override
    public boolean isStickToCandleTimeEnabled() {
        return false;
    }

    @Override
    public boolean isStickToCandlePriceEnabled() {
        return false;
    }

    @Override
    public void savePreferences(Preferences storage, boolean commonPart) {

        super.savePreferences(storage, commonPart);

        if (commonPart) {
            return;
        }

        // Layout: the anchor count here, anchor times in the "times" node, and per stroke a child
        // node named by its index under both "times" and "prices" holding an offset count and one
        // entry per offset.
        storage.putInt("pointsCount", valuePoints.size());

        Preferences timesNode = storage.node("times");
        Preferences pricesNode = storage.node("prices");

        for (int i = 0; i < valuePoints.size(); i++) {

            ValuePoint valuePoint = valuePoints.get(i);

            // The key is the index plus "_precise", e.g. "0_precise", holding the time in external
            // units as a double.
            timesNode.putDouble(String.valueOf(i) + "_precise", (double) valuePoint.time / TIME_FACTOR);

            List<ValuePoint> pointsList = i < intermediatePoints.size() ? intermediatePoints.get(i) : null;

            // Only a missing list is skipped; an empty list still writes a count of 0.
            if (pointsList == null) {
                continue;
            }

            Preferences intermediateTimesNode = timesNode.node(String.valueOf(i));
            Preferences intermediatePricesNode = pricesNode.node(String.valueOf(i));

            // The count is written under both child nodes, though loading reads only the one under
            // "times".
            intermediateTimesNode.putInt("pointsCount", pointsList.size());
            intermediatePricesNode.putInt("pointsCount", pointsList.size());

            for (int j = 0; j < pointsList.size(); j++) {

                ValuePoint intermediatePoint = pointsList.get(j);

                intermediateTimesNode.putDouble(String.valueOf(j), (double) intermediatePoint.time / TIME_FACTOR);
                intermediatePricesNode.putDouble(String.valueOf(j), intermediatePoint.value);
            }
        }
    }

    @Override
    public void loadPreferences(Preferences storage, boolean commonPart) {

        // The common part is handled entirely by the superclass.
        if (commonPart) {

            super.loadPreferences(storage, commonPart);
            return;
        }

        // A missing count reads as 0 and leaves both lists empty.
        int pointsCount = storage.getInt("pointsCount", 0);

        valuePoints = new ArrayList<>(pointsCount);
        intermediatePoints = new ArrayList<>(pointsCount);

        // The anchor list already holds pointsCount blank entries when the superclass load below
        // runs.
        for (int i = 0; i < pointsCount; i++) {
            valuePoints.add(new ValuePoint());
        }

        super.loadPreferences(storage, commonPart);

        Preferences timesNode = storage.node("times");
        Preferences pricesNode = storage.node("prices");

        for (int i = 0; i < pointsCount; i++) {

            ValuePoint valuePoint = valuePoints.get(i);

            // The -1.0 default means the key is absent, leaving the anchor time as it stands after
            // the superclass load.
            double time = timesNode.getDouble(String.valueOf(i) + "_precise", -1.0);

            if (time != -1.0) {
                valuePoint.time = Math.round(time * TIME_FACTOR);
            }

            // An offsets list is added for every anchor, even when none were saved, keeping the
            // lists aligned.
            List<ValuePoint> pointsList = new ArrayList<>();
            intermediatePoints.add(pointsList);

            Preferences intermediateTimesNode = timesNode.node(String.valueOf(i));
            Preferences intermediatePricesNode = pricesNode.node(String.valueOf(i));

            int intermediatePointsCount = intermediateTimesNode.getInt("pointsCount", 0);

            for (int j = 0; j < intermediatePointsCount; j++) {

                ValuePoint intermediatePoint = new ValuePoint();

                pointsList.add(intermediatePoint);

                // A missing offset entry reads as 0.0 and so coincides with its anchor.
                intermediatePoint.time = Math.round(intermediateTimesNode.getDouble(String.valueOf(j), 0.0) * TIME_FACTOR);
                intermediatePoint.value = intermediatePricesNode.getDouble(String.valueOf(j), 0.0);
            }
        }
    }

    @Override
    public String toString() {

        // Lists anchors only, numbered from 1, with times from getTime and so rounded to external
        // units.
        StringBuilder stamp = new StringBuilder();
        stamp.append(CHART_OBJECT_NAME);

        for (int i = 0; i < getPointsCount(); i++) {

            stamp.append('\n').append(i + 1).append(")");
            stamp.append(" time: ").append(DATE_FORMAT.format(getTime(i)));
            stamp.append(" price: ").append(getPrice(i));
        }

        return stamp.toString();
    }

    @Override
    public PencilChartObject clone() {
        // Delegates to the deep-copying constructor.
        return new PencilChartObject(this);
    }

    /**
     * Snapshot of the drawing that also holds a deep copy of the stroke anchors and intermediate offsets.
     */
    private static class PencilPosition extends Position {

        private final List<ValuePoint> valuePoints;

        private final List<List<ValuePoint>> intermediatePoints;

        private PencilPosition(PencilChartObject chartObject) {

            super(chartObject);

            // Deep copies, so later edits of the drawing leave this snapshot as it was.
            valuePoints = chartObject.valuePoints.stream()
                .map(point -> new ValuePoint(point.time, point.value))
                .collect(Collectors.toList());

            intermediatePoints = chartObject.intermediatePoints.stream()
                .map(points ->
                    points.stream()
                        .map(point -> new ValuePoint(point.time, point.value))
                        .collect(Collectors.toList())
                ).collect(Collectors.toList());
        }

        @Override
        protected void setTo(ChartObject chartObject) {

            super.setTo(chartObject);

            if (!(chartObject instanceof PencilChartObject)) {
                return;
            }

            // Snapshots of other drawing types only get the common state restored by the
            // superclass.
            PencilChartObject pencilChartObject = (PencilChartObject) chartObject;
            // Copies of the snapshot's lists, so later edits of the drawing leave the snapshot as it was.
            pencilChartObject.valuePoints = valuePoints.stream()
                .map(point -> new ValuePoint(point.time, point.value))
                .collect(Collectors.toList());
            pencilChartObject.intermediatePoints = intermediatePoints.stream()
                .map(points ->
                    points.stream()
                        .map(point -> new ValuePoint(point.time, point.value))
                        .collect(Collectors.toList())
                ).collect(Collectors.toList());
        }

        @Override
        public boolean equals(Object o) {

            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;

            PencilPosition that = (PencilPosition) o;
            // Equality compares anchors and offsets element by element through List.equals, after
            // the superclass part.
            return valuePoints.equals(that.valuePoints) && intermediatePoints.equals(that.intermediatePoints);
        }

        @Override
        public int hashCode() {

            // Combines the superclass hash with both lists, in line with equals.
            return Objects.hash(super.hashCode(), valuePoints, intermediatePoints);
        }
    }
}
