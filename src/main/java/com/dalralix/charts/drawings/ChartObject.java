package com.dalralix.charts.drawings;

import com.dalralix.api.ChartObjectEvent;
import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;
import com.dalralix.api.IChartObjectListener;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.utils.formatter.FormattersManager;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.prefs.Preferences;

import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Base of the drawings on a chart: an object anchored at a fixed number of (time, price) points.
 * It draws itself through a mapper, shows handlers at its points while under edit, is edited by
 * dragging a handler (one point) or the body (all points), and is kept in Preferences.
 */
public abstract class ChartObject implements IChartObject {

    protected static final DateFormat DATE_FORMAT = createDateFormat();
    protected static final Rectangle ZERO_RECTANGLE = new Rectangle();
    /** Property told about before the object's text or its look changes. */
    public static final String STYLE_CHANGING = "style.changing";
    /** Time of a point not placed yet. */
    public static final long NO_TIME = Long.MIN_VALUE;
    protected static final int HANDLER_SIZE = 6;
    /** The dash of each line style (see {@link #setLineStyle(int)}); none for a solid line. */
    private static final float[][] LINE_DASHES = {null, {6f, 4f}, {1f, 3f}, {6f, 3f, 1f, 3f}};

    private String key;
    private final IChart.Type type;

    protected long[] times;
    protected double[] prices;
    protected transient int selectedHandlerIndex = -1;
    /** Points placed so far while the object is being drawn. */
    private transient int placedPoints;

    private Color color;
    private Stroke stroke;
    private String text;
    private boolean labelShown;
    private boolean underEdit;
    private boolean hidden;
    private boolean locked;
    private boolean stickToCandleTimeEnabled;
    private boolean stickToCandlePriceEnabled;
    private boolean sizeLabelEnabled;
    private int displayOrder;
    private boolean menuEnabled = true;
    private boolean global;
    private Font font;
    /** How the object's text is aligned, a {@link SwingConstants} value. */
    protected int horizontalAlignment = SwingConstants.LEFT;
    private transient IChartObjectListener listener;
    private transient ActionListener actionListener;
    private transient PropertyChangeSupport propertyChangeSupport;

    protected ChartObject(String key, IChart.Type type) {
        this.key = key != null ? key : type.name().toLowerCase() + "_" + UUID.randomUUID();
        this.type = type;
        // The pencil keeps its own, growing list of points, not made yet while this runs.
        int pointsCount = type == IChart.Type.PENCIL ? 0 : getPointsCount();
        this.times = new long[pointsCount];
        this.prices = new double[pointsCount];
        Arrays.fill(times, NO_TIME);
        Arrays.fill(prices, Double.NaN);
        setDefaultSettings();
    }

    protected ChartObject(ChartObject chartObject) {
        this(chartObject.key, chartObject.type);
        this.times = chartObject.times.clone();
        this.prices = chartObject.prices.clone();
        this.text = chartObject.text;
        this.hidden = chartObject.hidden;
        this.locked = chartObject.locked;
        this.menuEnabled = chartObject.menuEnabled;
        this.global = chartObject.global;
        this.font = chartObject.font;
        this.horizontalAlignment = chartObject.horizontalAlignment;
        this.displayOrder = chartObject.displayOrder;
        chartObject.getSettings().apply(this);
    }

    protected ChartObject(IChart.Type type, Preferences chartObjectNode) {
        this(chartObjectNode.get(ChartObjectPreferencesKeys.KEY, null), type);
        loadPreferences(chartObjectNode, false);
    }

    private static DateFormat createDateFormat() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /** Number of (time, price) points the object is anchored at. */
    public abstract int getPointsCount();

    @Override
    public abstract IChartObject clone();

    /** A copy of the object (points, look and state) under a new key of its own. */
    public ChartObject copyWithNewKey() {
        ChartObject copy = (ChartObject) clone();
        copy.key = type.name().toLowerCase() + "_" + UUID.randomUUID();
        return copy;
    }

    /** Puts colour, stroke and label back to the defaults of the object's kind. */
    public void setDefaultSettings() {
        color = null;
        stroke = new BasicStroke(1f);
        labelShown = true;
        stickToCandleTimeEnabled = true;
    }

    public Settings getSettings() {
        return new Settings(this);
    }

    /**
     * The look of an object (colour, stroke, label), to be copied onto another object of the
     * same kind.
     */
    public static class Settings {

        private final Color color;
        private final Stroke stroke;
        private final boolean labelShown;
        private final boolean stickToCandleTimeEnabled;
        private final boolean stickToCandlePriceEnabled;

        protected Settings(ChartObject chartObject) {
            color = chartObject.color;
            stroke = chartObject.stroke;
            labelShown = chartObject.labelShown;
            stickToCandleTimeEnabled = chartObject.stickToCandleTimeEnabled;
            stickToCandlePriceEnabled = chartObject.stickToCandlePriceEnabled;
        }

        protected void apply(ChartObject chartObject) {
            chartObject.color = color;
            chartObject.stroke = stroke;
            chartObject.labelShown = labelShown;
            chartObject.stickToCandleTimeEnabled = stickToCandleTimeEnabled;
            chartObject.stickToCandlePriceEnabled = stickToCandlePriceEnabled;
        }

        public void applyTo(ChartObject chartObject) {
            apply(chartObject);
        }
    }

    // ---- drawing

    /**
     * Draws the object with its colour and stroke: the text label, the body, the formatted
     * label and, while under edit, the handlers at its points.
     */
    public void draw(Graphics g, IMapper mapper, FormattersManager formattersManager,
            DrawingsLabelHelper drawingsLabelHelper, ChartObjectDrawingMode drawingMode) {
        if (hidden || !isDrawable(mapper)) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.setColor(getColor());
            g2d.setStroke(getStroke());
            Rectangle labelDimension = drawTextAsLabel(g2d, mapper, new Rectangle(), formattersManager,
                    drawingsLabelHelper, drawingMode);
            drawChartObject(g2d, mapper, labelDimension, labelDimension, formattersManager, drawingsLabelHelper,
                    drawingMode);
            drawFormattedLabel(g2d, mapper, formattersManager, drawingsLabelHelper, drawingMode);
            if (underEdit) {
                g2d.setStroke(new BasicStroke(1f));
                for (Point p : getHandlerMiddlePoints(mapper)) {
                    g2d.fillRect(p.x - HANDLER_SIZE / 2, p.y - HANDLER_SIZE / 2, HANDLER_SIZE, HANDLER_SIZE);
                }
            }
        } finally {
            g2d.dispose();
        }
    }

    protected abstract void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension,
            Rectangle textDimension, FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode);

    /** Draws the object's text as a label; the area it took. Objects without a text label draw none. */
    protected Rectangle drawTextAsLabel(Graphics g, IMapper mapper, Rectangle labelDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        return ZERO_RECTANGLE;
    }

    /** Draws a label with measured values (sizes, levels); objects without one draw none. */
    protected Rectangle drawFormattedLabel(Graphics2D g, IMapper mapper, FormattersManager formattersManager,
            DrawingsLabelHelper drawingsLabelHelper, ChartObjectDrawingMode drawingMode) {
        return ZERO_RECTANGLE;
    }

    /**
     * Whether the object can be drawn: all its points are placed and not all of them lie more than
     * three screens away.
     */
    protected boolean isDrawable(IMapper mapper) {
        boolean allOut = true;
        for (int i = 0; i < getPointsCount(); i++) {
            if (!isValidPoint(i)) {
                return false;
            }
            allOut &= isOutOfRange(i, mapper, 3);
        }
        return !allOut;
    }

    /** Whether the point lies more than the given number of screen widths off the panel. */
    protected boolean isOutOfRange(int pointIndex, IMapper dataMapper, int screenCount) {
        float x = dataMapper.getPreciseXForTime(getTime(pointIndex));
        return x < -screenCount * dataMapper.getWidth() || x > (screenCount + 1) * dataMapper.getWidth();
    }

    /**
     * Whether the point is placed. Read through {@link #getTime}/{@link #getPrice}, so it holds for
     * objects that keep their points elsewhere (the pencil); an index past the points is not.
     */
    public boolean isValidPoint(int index) {
        return index >= 0 && index < getPointsCount() && getTime(index) != NO_TIME && !Double.isNaN(getPrice(index));
    }

    /**
     * Whether the saved points are usable: every point placed, at a time after the epoch and at a
     * finite price.
     */
    public boolean checkCoordinates() {
        for (int i = 0; i < getPointsCount(); i++) {
            if (!isValidPoint(i) || getTime(i) < 0 || Double.isInfinite(getPrice(i))) {
                return false;
            }
        }
        return true;
    }

    /** Index of the chart instrument the object's prices belong to; the main one. */
    protected int getInstrumentIndex(IMapper mapper) {
        return 0;
    }

    // ---- handlers and editing

    protected List<Point> getHandlerMiddlePoints() {
        return new ArrayList<>();
    }

    /** Screen points of the handlers: one per placed point. */
    public List<Point> getHandlerMiddlePoints(IMapper mapper) {
        List<Point> points = getHandlerMiddlePoints();
        int instrumentIdx = getInstrumentIndex(mapper);
        for (int i = 0; i < getPointsCount(); i++) {
            if (isValidPoint(i)) {
                float x = mapper.xt(times[i], isStickToCandleTimeEnabled());
                if (!Float.isNaN(x)) {
                    points.add(new Point(Math.round(x), mapper.yv(instrumentIdx, prices[i])));
                }
            }
        }
        return points;
    }

    /** Selects the handler within range of the screen point, or none. */
    public void updateSelectedHandler(Point point, IMapper mapper, int range) {
        updateSelectedHandler(getPointsCount(), point, mapper, range);
    }

    /** Selects the first of the handlers whose point is within range of the cursor, or none. */
    protected void updateSelectedHandler(int handlersCount, Point cursor, IMapper mapper, int range) {
        selectedHandlerIndex = -1;
        for (int i = 0; i < handlersCount; i++) {
            if (isHandlerSelected(i, cursor, mapper, range)) {
                selectedHandlerIndex = i;
                return;
            }
        }
    }

    /** Whether the handler of point i is within range of the cursor. */
    protected boolean isHandlerSelected(int i, Point cursor, IMapper mapper, int range) {
        return i < getPointsCount() && isValidPoint(i)
                && isInRange(mapper.xt(times[i], isStickToCandleTimeEnabled()),
                        mapper.yv(getInstrumentIndex(mapper), prices[i]), cursor, range);
    }

    protected void validatePointIndex(int index) {
        if (index < 0 || index >= getPointsCount()) {
            throw new IndexOutOfBoundsException("Point " + index + " of " + getPointsCount());
        }
    }

    protected boolean isInRange(float x, int y, Point point, int range) {
        return Math.abs(x - point.x) <= range && Math.abs(y - point.y) <= range;
    }

    public boolean isHandlerSelected() {
        return selectedHandlerIndex != -1;
    }

    public int getSelectedHandlerIndex() {
        return selectedHandlerIndex;
    }

    /**
     * Drag from (prevTime, prevPrice) to (time, price): a selected handler's point goes to the new
     * place, otherwise the whole object is shifted by the drag.
     */
    public void modifyEditedDrawing(MouseEvent mouseEvent, long time, double price, long prevTime, double prevPrice,
            IMapper mapper, int range) {
        if (locked) {
            return;
        }
        double oldPrice = prices[0];
        if (selectedHandlerIndex >= 0 && selectedHandlerIndex < getPointsCount()) {
            times[selectedHandlerIndex] = time;
            prices[selectedHandlerIndex] = price;
        } else {
            for (int i = 0; i < getPointsCount(); i++) {
                times[i] += time - prevTime;
                prices[i] += price - prevPrice;
            }
        }
        fireMoved(oldPrice);
    }

    /**
     * Drag on the screen from prev to p: the selected handler's point goes to p, otherwise the
     * whole object is moved by the drag.
     */
    public void modifyEditedDrawing(MouseEvent mouseEvent, Point p, Point prev, IMapper mapper, int range) {
        int instrumentIdx = getInstrumentIndex(mapper);
        modifyEditedDrawing(mouseEvent, Math.round(mapper.getPreciseTimeForX(p.x)), mapper.vy(instrumentIdx, p.y),
                Math.round(mapper.getPreciseTimeForX(prev.x)), mapper.vy(instrumentIdx, prev.y), mapper, range);
    }

    /** Moves every point by the pixels along the time axis; the new times. */
    protected long[] shiftTimesByPixels(float pixels, IMapper mapper) {
        for (int i = 0; i < getPointsCount(); i++) {
            times[i] = Math.round(mapper.getPreciseTimeForX(mapper.getPreciseXForTime(times[i]) + pixels));
        }
        return times.clone();
    }

    /** Moves every point by the price difference; the new prices. */
    protected double[] shiftPricesByValue(double deltaValue) {
        for (int i = 0; i < getPointsCount(); i++) {
            prices[i] += deltaValue;
        }
        return prices.clone();
    }

    // ---- drawing a new object

    /**
     * Places the next point of an object being drawn at the time and price.
     *
     * @return whether all its points are placed
     */
    public boolean addNewPoint(long time, double price) {
        if (placedPoints < getPointsCount()) {
            times[placedPoints] = time;
            prices[placedPoints] = price;
            placedPoints++;
        }
        return placedPoints >= getPointsCount();
    }

    /** Places the next point at the screen point; whether all points are placed. */
    public boolean addNewPoint(MouseEvent e, Point p, IMapper mapper) {
        double time = mapper.getPreciseTimeForX(p.x);
        return time != -1 && addNewPoint(Math.round(time), mapper.vy(getInstrumentIndex(mapper), p.y));
    }

    /** While drawing, the point to be placed next follows the mouse. */
    public void modifyNewDrawing(MouseEvent e, Point p, IMapper mapper, int handlerSize) {
        double time = mapper.getPreciseTimeForX(p.x);
        if (time != -1 && placedPoints > 0 && placedPoints < getPointsCount()) {
            times[placedPoints] = Math.round(time);
            prices[placedPoints] = mapper.vy(getInstrumentIndex(mapper), p.y);
        }
    }

    /** Ends drawing the object. */
    public void finishDrawing() {
        placedPoints = 0;
        setUnderEdit(false);
    }

    /** Whether a segment between two consecutive points passes through the rectangle. */
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        if (hidden || !isDrawable(mapper)) {
            return false;
        }
        int instrumentIdx = getInstrumentIndex(mapper);
        for (int i = 0; i < getPointsCount(); i++) {
            float x1 = mapper.getPreciseXForTime(times[i]);
            int y1 = mapper.yv(instrumentIdx, prices[i]);
            int j = getPointsCount() == 1 ? i : i + 1;
            if (j >= getPointsCount()) {
                break;
            }
            if (rectangle.intersectsLine(new Line2D.Float(x1, y1, mapper.getPreciseXForTime(times[j]),
                    mapper.yv(instrumentIdx, prices[j])))) {
                return true;
            }
        }
        return false;
    }

    public boolean intersects(Point point, IMapper mapper, int range) {
        return intersects(new Rectangle(point.x - range, point.y - range, 2 * range + 1, 2 * range + 1), mapper, range);
    }

    public Point getIntersectionPoint(Point point, IMapper mapper, int range) {
        return intersects(point, mapper, range) ? new Point(point) : null;
    }

    /** More lines (label, value) for the object's tooltip; none by default. */
    protected List<String[]> getTooltipExtInfo(Point point, IMapper mapper, int range,
            FormattersManager formattersManager) {
        return null;
    }

    /** Tooltip lines (label, value): the object's text, then the lines of its kind. */
    public List<String[]> getTooltipInfo(Point point, IMapper mapper, int range, FormattersManager formattersManager) {
        List<String[]> info = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            info.add(new String[] {"", text});
        }
        List<String[]> ext = getTooltipExtInfo(point, mapper, range, formattersManager);
        if (ext != null) {
            info.addAll(ext);
        }
        return info;
    }

    /** Cursor over the object while it is edited: a cross on a handler, the move cursor elsewhere. */
    public int getEditingCursorAt(Point point, IMapper mapper, int range) {
        return selectedHandlerIndex != -1 ? Cursor.CROSSHAIR_CURSOR : Cursor.MOVE_CURSOR;
    }

    /**
     * Moves the first point to the time and price and the others with it; a time of 0 keeps the
     * times. The owner moves it, so its listener, told of drags, is not called.
     */
    @Override
    public void move(long time, double price) {
        long dt = time == 0 ? 0 : time - times[0];
        double dp = price - prices[0];
        for (int i = 0; i < getPointsCount(); i++) {
            times[i] += dt;
            prices[i] += dp;
        }
    }

    protected void fireMoved(double oldPrice) {
        if (listener != null) {
            listener.moved(new ChartObjectEvent(this, oldPrice, prices[0]));
        }
    }

    /** Tells the object's listener that it was removed from its chart. */
    public void fireDeleted() {
        if (listener != null) {
            listener.deleted(new ChartObjectEvent(this, prices[0], prices[0]));
        }
    }

    /** Where the object is now, to be put back there later (undo of a move). */
    public Position getPosition() {
        return new Position(this);
    }

    /** The points of a chart object at one moment. */
    public static class Position {

        private final long[] times;
        private final double[] prices;

        protected Position(ChartObject chartObject) {
            times = chartObject.times.clone();
            prices = chartObject.prices.clone();
        }

        /** Puts the object's points back where they were. */
        protected void setTo(ChartObject chartObject) {
            chartObject.times = times.clone();
            chartObject.prices = prices.clone();
        }

        public void applyTo(ChartObject chartObject) {
            setTo(chartObject);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Position that = (Position) o;
            return Arrays.equals(times, that.times) && Arrays.equals(prices, that.prices);
        }

        @Override
        public int hashCode() {
            return 31 * Arrays.hashCode(times) + Arrays.hashCode(prices);
        }
    }

    // ---- preferences

    /**
     * Writes the object to the node; with onlyCommon only its look (a template for new objects),
     * otherwise also its key, text and points.
     */
    public void savePreferences(Preferences chartObjectNode, boolean onlyCommon) {
        if (color != null) {
            chartObjectNode.putInt(ChartObjectPreferencesKeys.COLOR, color.getRGB());
        }
        chartObjectNode.putFloat(ChartObjectPreferencesKeys.STROKE_WIDTH, getLineWidth());
        float[] dash = stroke instanceof BasicStroke ? ((BasicStroke) stroke).getDashArray() : null;
        if (dash != null) {
            chartObjectNode.putInt(ChartObjectPreferencesKeys.STROKE_DASH_ARRAY_LENGTH, dash.length);
            for (int i = 0; i < dash.length; i++) {
                chartObjectNode.putFloat(ChartObjectPreferencesKeys.STROKE_DASH_ARRAY + i, dash[i]);
            }
        }
        chartObjectNode.putBoolean(ChartObjectPreferencesKeys.SHOW_LABEL, labelShown);
        chartObjectNode.putBoolean(ChartObjectPreferencesKeys.STICK_TO_CANDLE_TIME_DISABLED, !stickToCandleTimeEnabled);
        chartObjectNode.putBoolean(ChartObjectPreferencesKeys.STICK_TO_CANDLE_PRICE_DISABLED, !stickToCandlePriceEnabled);
        if (font != null) {
            chartObjectNode.put(ChartObjectPreferencesKeys.FONT_NAME, font.getFamily());
            chartObjectNode.putInt(ChartObjectPreferencesKeys.FONT_STYLE, font.getStyle());
            chartObjectNode.putInt(ChartObjectPreferencesKeys.FONT_SIZE, font.getSize());
        }
        if (onlyCommon) {
            return;
        }
        chartObjectNode.put(ChartObjectPreferencesKeys.KEY, key);
        chartObjectNode.putInt(ChartObjectPreferencesKeys.DISPLAY_ORDER, displayOrder);
        chartObjectNode.putBoolean(ChartObjectPreferencesKeys.LOCKED, locked);
        if (text != null) {
            chartObjectNode.put(ChartObjectPreferencesKeys.TEXT, text);
        }
        Preferences timesNode = chartObjectNode.node(ChartObjectPreferencesKeys.TIMES);
        Preferences pricesNode = chartObjectNode.node(ChartObjectPreferencesKeys.PRICES);
        for (int i = 0; i < getPointsCount(); i++) {
            timesNode.putLong(i + "_precise", getTime(i));
            pricesNode.putDouble(String.valueOf(i), getPrice(i));
        }
    }

    public void loadPreferences(Preferences chartObjectNode, boolean onlyCommon) {
        int rgb = chartObjectNode.getInt(ChartObjectPreferencesKeys.COLOR, Integer.MIN_VALUE);
        color = rgb == Integer.MIN_VALUE ? null : new Color(rgb, true);
        float width = chartObjectNode.getFloat(ChartObjectPreferencesKeys.STROKE_WIDTH, 1f);
        float[] dash = new float[chartObjectNode.getInt(ChartObjectPreferencesKeys.STROKE_DASH_ARRAY_LENGTH, 0)];
        for (int i = 0; i < dash.length; i++) {
            dash[i] = chartObjectNode.getFloat(ChartObjectPreferencesKeys.STROKE_DASH_ARRAY + i, 0f);
        }
        stroke = dash.length == 0 ? new BasicStroke(width)
                : new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
        labelShown = chartObjectNode.getBoolean(ChartObjectPreferencesKeys.SHOW_LABEL, true);
        stickToCandleTimeEnabled = !chartObjectNode.getBoolean(ChartObjectPreferencesKeys.STICK_TO_CANDLE_TIME_DISABLED, false);
        stickToCandlePriceEnabled = !chartObjectNode.getBoolean(ChartObjectPreferencesKeys.STICK_TO_CANDLE_PRICE_DISABLED, true);
        String fontName = chartObjectNode.get(ChartObjectPreferencesKeys.FONT_NAME, null);
        if (fontName != null) {
            font = new Font(fontName, chartObjectNode.getInt(ChartObjectPreferencesKeys.FONT_STYLE, Font.PLAIN),
                    chartObjectNode.getInt(ChartObjectPreferencesKeys.FONT_SIZE, 12));
        }
        if (onlyCommon) {
            return;
        }
        locked = chartObjectNode.getBoolean(ChartObjectPreferencesKeys.LOCKED, false);
        displayOrder = chartObjectNode.getInt(ChartObjectPreferencesKeys.DISPLAY_ORDER, 0);
        text = chartObjectNode.get(ChartObjectPreferencesKeys.TEXT, null);
        Preferences timesNode = chartObjectNode.node(ChartObjectPreferencesKeys.TIMES);
        Preferences pricesNode = chartObjectNode.node(ChartObjectPreferencesKeys.PRICES);
        for (int i = 0; i < getPointsCount(); i++) {
            setTime(i, timesNode.getLong(i + "_precise", NO_TIME));
            setPrice(i, pricesNode.getDouble(String.valueOf(i), Double.NaN));
        }
    }

    // ---- properties

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public IChart.Type getType() {
        return type;
    }

    /** The object's colour; the current chart theme's drawing colour when it has none of its own. */
    @Override
    public Color getColor() {
        if (color != null) {
            return color;
        }
        return ChartThemeManager.getInstance().getTheme().getColor(IChartTheme.ColoredElement.DRAWING);
    }

    /** Whether the object has a colour of its own (not the theme's). */
    protected boolean hasOwnColor() {
        return color != null;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    public Stroke getStroke() {
        return stroke;
    }

    @Override
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    public float getLineWidth() {
        return stroke instanceof BasicStroke ? ((BasicStroke) stroke).getLineWidth() : 1f;
    }

    /**
     * Sets the dash of the stroke, keeping its width: 0 solid, 1 dashed, 2 dotted, 3 dash-dotted
     * (other values: solid).
     */
    public void setLineStyle(int lineStyle) {
        float width = getLineWidth();
        float[] dash = lineStyle >= 1 && lineStyle < LINE_DASHES.length ? LINE_DASHES[lineStyle] : null;
        stroke = dash == null ? new BasicStroke(width)
                : new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
    }

    @Override
    public void setMenuEnabled(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;
    }

    public boolean isMenuEnabled() {
        return menuEnabled;
    }

    @Override
    public void setChartObjectListener(IChartObjectListener listener) {
        this.listener = listener;
    }

    public long getTime(int index) {
        return times[index];
    }

    public void setTime(int index, long time) {
        times[index] = time;
    }

    public double getPrice(int index) {
        return prices[index];
    }

    public void setPrice(int index, double price) {
        prices[index] = price;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isLabelEnabled() {
        return false;
    }

    /** Whether the object's text label is drawn: its kind has one, it is on and there is a text. */
    public boolean isLabelShown() {
        return isLabelEnabled() && labelShown && text != null && !text.isEmpty();
    }

    public void setLabelShown(boolean labelShown) {
        this.labelShown = labelShown;
    }

    /** Objects of a lower display order are drawn first (under the others). */
    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /** Whether a label with the object's size is drawn next to it (by kinds that have one). */
    public boolean isSizeLabelEnabled() {
        return sizeLabelEnabled;
    }

    public void setSizeLabelEnabled(boolean sizeLabelEnabled) {
        this.sizeLabelEnabled = sizeLabelEnabled;
    }

    public boolean isUnderEdit() {
        return underEdit;
    }

    public void setUnderEdit(boolean underEdit) {
        this.underEdit = underEdit;
        if (!underEdit) {
            selectedHandlerIndex = -1;
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isStickToCandleTimeEnabled() {
        return stickToCandleTimeEnabled;
    }

    public void setStickToCandleTimeEnabled(boolean stickToCandleTimeEnabled) {
        this.stickToCandleTimeEnabled = stickToCandleTimeEnabled;
    }

    /** Whether a point placed near a candle's open, high, low or close takes that price. */
    public boolean isStickToCandlePriceEnabled() {
        return stickToCandlePriceEnabled;
    }

    public void setStickToCandlePriceEnabled(boolean stickToCandlePriceEnabled) {
        this.stickToCandlePriceEnabled = stickToCandlePriceEnabled;
    }

    /**
     * Whether the drawing belongs to the main chart, not to the sub panel of an indicator it was
     * saved with.
     */
    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    // ---- text look

    /** The font of the object's text; null for the default one. */
    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * The font as shown: the object's font (the panel font when it has none) scaled by the zoom
     * of the user interface.
     */
    public Font getAdjustedFont() {
        Font base = getFont();
        if (base == null) {
            base = UIManager.getFont("Panel.font");
        }
        if (base == null) {
            base = new Font(Font.DIALOG, Font.PLAIN, 12);
        }
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        float ratio = themeManager == null ? 1f : themeManager.getCurrentZoomMode().getRatio();
        return ratio == 1f ? base : base.deriveFont(base.getSize2D() * ratio);
    }

    /**
     * Told before the object's text or its look changes (to keep the state for undo). While none
     * was set, the property change listeners are told instead, under {@link #STYLE_CHANGING}.
     */
    public ActionListener getActionListener() {
        ActionListener current = actionListener;
        return current != null ? current : e -> firePropertyChange(STYLE_CHANGING, null, this);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
        }
    }

    /** Tells the property change listeners that a property of the object changed. */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /** Whether the object is placed at a price (moves with the price axis). */
    public boolean hasPriceValue() {
        return true;
    }

    /** Whether the object is placed at a time (moves with the time axis). */
    public boolean hasTimeValue() {
        return true;
    }

    /** Whether the object's label can carry styled (bold, italic...) text. */
    public boolean supportsStyledLabel() {
        return false;
    }

    /** Whether the object sticks to the chart's bars: it scrolls and zooms with them. */
    public boolean isSticky() {
        return true;
    }
}
