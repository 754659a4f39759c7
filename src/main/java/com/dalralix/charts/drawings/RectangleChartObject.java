/*
 * Draws and edits a rectangle defined by two corners, each stored as a time and a price in
 * times[0]/prices[0] and times[1]/prices[1]. On every call the corners are converted to pixels
 * through the mapper's xt and yv. drawChartObject fills and outlines the rectangle, clamping each
 * side to the visible width, and draws an extend icon when the right side is not fixed. The size
 * label and the tooltip both show a "bars / price difference" text built by getFormattedLabel.
 * Editing adds six extra handlers (indices 2–7, from getExtHandlerPoint) to the superclass corner
 * handlers. updateSelectedHandler stores the hit into selectedExtHandlerIndex, and
 * modifyEditedDrawing and getEditingCursorAt then read it, so updateSelectedHandler must run
 * before them.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.IRectangleChartObject;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.formatter.FormattersManager;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

public class RectangleChartObject extends AbstractFillableChartObject implements IRectangleChartObject {

    private static final String CHART_OBJECT_NAME = "Rectangle";

    /**
     * Rows are handler indices: 0 and 1 for the corner handlers chosen by the superclass, 2–7 for
     * the extra handlers. Columns are the orientation picked in getEditingCursorAt: 0 when times
     * ascend and prices[0] >= prices[1], 1 when times ascend and prices[0] < prices[1], then 2 and
     * 3 for the same two price cases with descending times. For example, row 4 (top-edge handler
     * at prices[0]) gives N_RESIZE in columns 0 and 2, where prices[0] is the higher price.
     */
    private static final int[][] CURSOR_VALUES = new int[][]{
        {Cursor.NW_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR},
        {Cursor.SE_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR},
        {Cursor.SW_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR},
        {Cursor.NE_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR},
        {Cursor.N_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR},
        {Cursor.S_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR},
        {Cursor.W_RESIZE_CURSOR, Cursor.W_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR},
        {Cursor.E_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR, Cursor.W_RESIZE_CURSOR, Cursor.W_RESIZE_CURSOR}
    };
    /**
     * Pixel gap between the rectangle's lower-right corner and the size label; drawFormattedLabel
     * adds half the line width to it.
     */
    private static final int LABEL_OFFSET = 4;

    /**
     * Side of the square that bounds the extend icon's arc, in pixels; EXTEND_ICON_OFFSET is the
     * margin around the icon and the arrow spacing.
     */
    private static final int EXTEND_ICON_SIZE = 18;
    private static final int EXTEND_ICON_OFFSET = 3;

    /**
         * Defines if label with size is shown near by rectangle
         */
    private boolean sizeLabelEnabled;
    /**
     * When false, drawChartObject draws the extend icon. Setting it to true through
     * setFixedRightSide also resets lastTimeDistance to Long.MIN_VALUE.
     */
    private boolean fixedRightSide;
    /**
     * Only stored here. It is written to preferences only on a full save, and defaults to
     * Long.MIN_VALUE when loaded.
     */
    private long lastTimeDistance;

    /**
     * -1 when no extra handler is selected, otherwise 2–7. It is transient, so it is not part of
     * serialized state.
     */
    protected transient int selectedExtHandlerIndex = -1;

    public RectangleChartObject(String key) {
        super(key, IChart.Type.RECTANGLE);
    }

    /**
     * Subtype constructor; the new object starts in editing mode.
     */
    protected RectangleChartObject(String key, IChart.Type type) {
        super(key, type);
        setUnderEdit(true);
    }

    /**
     * The cast selects the String constructor, since a bare null would be ambiguous with the
     * Preferences and copy constructors.
     */
    public RectangleChartObject() {
        this((String) null);
        setUnderEdit(true);
    }

    /**
     * The corners may be given in either time or price order; drawing and hit tests order them
     * with min/max or comparisons.
     */
    public RectangleChartObject(String key, long time1, double price1, long time2, double price2) {
        super(key, IChart.Type.RECTANGLE);
        this.times[0] = time1;
        this.prices[0] = price1;
        this.times[1] = time2;
        this.prices[1] = price2;
    }

    /**
     * Used by clone. setFixedRightSide is called instead of assigning the field, so a fixed copy
     * gets lastTimeDistance = Long.MIN_VALUE.
     */
    protected RectangleChartObject(RectangleChartObject chartObject) {
        super(chartObject);
        this.sizeLabelEnabled = chartObject.sizeLabelEnabled;
        setFixedRightSide(chartObject.fixedRightSide);
    }

    public RectangleChartObject(Preferences chartObjectNode) {
        super(IChart.Type.RECTANGLE, chartObjectNode);
    }

    protected RectangleChartObject(IChart.Type type, Preferences chartObjectNode) {
        super(type, chartObjectNode);
    }

    @Override
    public void setDefaultSettings() {
        super.setDefaultSettings();
        this.sizeLabelEnabled = true;
        // Goes through the setter so that lastTimeDistance is reset together with the flag.
        setFixedRightSide(true);
    }

    @Override
    public ChartObject.Settings getSettings() {
        return new RectangleSettings(this);
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
                                                                FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
                                                                ChartObjectDrawingMode drawingMode) {
        Graphics2D g2d = (Graphics2D) g;
        int instrumentIdx = getInstrumentIndex(mapper);
        float time1X = mapper.xt(times[0], isStickToCandleTimeEnabled());
        float time2X = mapper.xt(times[1], isStickToCandleTimeEnabled());
        int price1Y = mapper.yv(instrumentIdx, this.prices[0]);
        int price2Y = mapper.yv(instrumentIdx, this.prices[1]);
        // The earlier time becomes the left side. xt may return NaN for a time it cannot place.
        float leftX = this.times[1] > this.times[0]
            ? time1X
            : time2X;
            // Clamps to the left edge when the side is off-screen, or when it is unmapped but
            // earlier than the mapper's start time.
            if ((leftX < 0)||(Float.isNaN(leftX) && (Math.min(times[0], times[1]) < mapper.getStartTime()))) {
                // for unbounded left side or object before left side(because of stick to candle but prev candle is not visible)
                leftX = 0;
            }

            float rightX = this.times[1] > this.times[0]
                ? time2X
                : time1X;
                // Mirrors the left-side clamp, using the last pixel column (width - 1) and the
                // mapper's end time.
                if ((rightX > mapper.getWidth() - 1)||(Float.isNaN(rightX) && (Math.max(times[0], times[1]) > mapper.getEndTime()))) {
                    // for unbounded right side or object before right side(because of stick to candle but prev candle is not visible)
                    rightX = mapper.getWidth() - 1;
                }

                // A NaN that survives the clamps means an unmapped time inside the visible range;
                // nothing is drawn then.
                if (Float.isNaN(leftX) || Float.isNaN(rightX) || rightX < leftX) {
                    return;
                }

                // Screen y grows downward, so the smaller pixel y is the top edge. A null result
                // from GraphicHelper skips all drawing.
                Rectangle rectangle = GraphicHelper.getRectangle(leftX, Math.min(price1Y, price2Y), rightX - leftX, Math.abs(price1Y - price2Y),
                    mapper.getWidth(), mapper.getHeight());
                if (rectangle != null) {
                    float fillAlpha = getFillOpacity();
                    if (0 != fillAlpha) {
                        Composite composite = g2d.getComposite();
                        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha));
                        g2d.setColor(getFillColor());
                        g2d.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                        g2d.setColor(getColor());
                        g2d.setComposite(composite);
                    }

                    g2d.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                    if (!isFixedRightSide()) {
                        Stroke prevStroke = g2d.getStroke();
                        g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
                        int iconX;
                        int iconY;
                        // Half the line width, passed through Math.ceil, so the icon keeps clear
                        // of the border stroke.
                        int lineWidth = (int)Math.ceil(getLineWidth() / 2);
                        // The icon goes inside only if both inner dimensions leave room for 18 +
                        // 2*3 = 24 pixels. For example, width 30 with lineWidth 1 gives 28 >= 24,
                        // so iconX = x + 30 - 1 - 3 - 18 = x + 8. Otherwise the icon sits below
                        // the bottom edge with the same x.
                        if (rectangle.width - lineWidth * 2 >= EXTEND_ICON_SIZE + EXTEND_ICON_OFFSET * 2 &&
                            rectangle.height - lineWidth * 2 >= EXTEND_ICON_SIZE + EXTEND_ICON_OFFSET * 2) {
                            // draw inside
                            iconX = rectangle.x + rectangle.width - lineWidth - EXTEND_ICON_OFFSET - EXTEND_ICON_SIZE;
                            iconY = rectangle.y + rectangle.height - lineWidth - EXTEND_ICON_OFFSET - EXTEND_ICON_SIZE;
                        } else {
                            // draw outside
                            iconX = rectangle.x + rectangle.width - lineWidth - EXTEND_ICON_OFFSET - EXTEND_ICON_SIZE;
                            iconY = rectangle.y + rectangle.height - 1 + lineWidth + EXTEND_ICON_OFFSET;
                        }
                        // drawArc measures angles counterclockwise from three o'clock, so 0 to 270
                        // degrees leaves the lower-right quarter open for the arrows.
                        int arcAngle = 270;
                        g2d.drawArc(iconX, iconY, EXTEND_ICON_SIZE, EXTEND_ICON_SIZE, 0, arcAngle);
                        // Moves to the icon centre: a vertical stroke 9 - 3 = 6 pixels up from it,
                        // then a 4-pixel diagonal down-left.
                        iconX = iconX + EXTEND_ICON_SIZE / 2;
                        iconY = iconY + EXTEND_ICON_SIZE / 2;
                        int arrowSize = 4;
                        g2d.drawLine(iconX, iconY, iconX, iconY - (EXTEND_ICON_SIZE / 2 - EXTEND_ICON_OFFSET));
                        g2d.drawLine(iconX, iconY, iconX - arrowSize, iconY + arrowSize);
                        // right edge of the icon, where the horizontal arrow points
                        int arrowEndX = iconX + EXTEND_ICON_SIZE / 2;
                        // The horizontal arrow starts 3 pixels right of the centre and 5 pixels
                        // below it. It ends at the icon's right edge, with head strokes 3 pixels
                        // back and 2 pixels up and down.
                        iconX = iconX + EXTEND_ICON_OFFSET;
                        iconY = iconY + arrowSize + 1;
                        arrowSize = 2;
                        g2d.drawLine(iconX, iconY, arrowEndX, iconY);
                        g2d.drawLine(arrowEndX, iconY, arrowEndX - EXTEND_ICON_OFFSET, iconY - arrowSize);
                        g2d.drawLine(arrowEndX, iconY, arrowEndX - EXTEND_ICON_OFFSET, iconY + arrowSize);
                        g2d.setStroke(prevStroke);
                    }
                }
    }

    @Override
    protected Rectangle drawTextAsLabel(Graphics g, IMapper mapper,
                                                                        Rectangle labelDimension, FormattersManager formattersManager,
                                                                        DrawingsLabelHelper drawingsLabelHelper, ChartObjectDrawingMode drawingMode) {
        // The text label is drawn only in these two modes and when it is shown. It is anchored at
        // the earliest time and the highest price.
        if ((drawingMode != ChartObjectDrawingMode.GLOBAL_ON_MAIN_WITH_SUBCHARTS && drawingMode != ChartObjectDrawingMode.DEFAULT) ||
            !isLabelShown()) {
            return ZERO_RECTANGLE;
        }
        long time = Math.min(times[0], times[1]);
        double price = Math.max(prices[0], prices[1]);
        return drawingsLabelHelper.drawLabelGeneric(g, mapper, this, time, price, true);
    }

    @Override
    protected Rectangle drawFormattedLabel(Graphics2D g, IMapper mapper,
                                                                        FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
                                                                        ChartObjectDrawingMode drawingMode) {
        // While under edit, the size label appears even if it is disabled.
        if (!isSizeLabelEnabled() && !isUnderEdit()) {
            return ZERO_RECTANGLE;
        }

        int instrumentIdx = getInstrumentIndex(mapper);
        float time1X = mapper.xt(times[0], isStickToCandleTimeEnabled());
        float time2X = mapper.xt(times[1], isStickToCandleTimeEnabled());
        int price1Y = mapper.yv(instrumentIdx, this.prices[0]);
        int price2Y = mapper.yv(instrumentIdx, this.prices[1]);
        int offset = LABEL_OFFSET + (int) getLineWidth() / 2;

        // Offsets past the larger pixel x and y, which puts the label beyond the rectangle's
        // on-screen lower-right corner.
        float x = Math.max(time1X, time2X) + offset;
        int y = Math.max(price1Y, price2Y) + offset;

        String text = getFormattedLabel(mapper, formattersManager);
        if (text.isEmpty()) {
            return ZERO_RECTANGLE;
        }
        return drawingsLabelHelper.drawLabel(g, text, x, y, 3, isUnderEdit());
    }

    /**
     * Width is counted in bar indices from mapper.timeIndex, height as the absolute price
     * difference formatted per instrument. For example, indices 10 and 25 with prices 1.2000 and
     * 1.1950 give "15 / " followed by the formatter's text for 0.005.
     */
    protected String getFormattedLabel(IMapper mapper, FormattersManager formattersManager) {
        int idx1 = mapper.timeIndex(times[0]);
        int idx2 = mapper.timeIndex(times[1]);

        int unitsDiff = Math.abs(idx2 - idx1);
        int instrumentIdx = getInstrumentIndex(mapper);
        String priceDiff = formattersManager.getValueFormatter().formatValueDiff(
            instrumentIdx,
            Math.abs(prices[0] - prices[1]));

        StringBuilder text = new StringBuilder();
        text.append(unitsDiff)
        .append(" / ")
        .append(priceDiff);
        return text.toString();
    }


    @Override
    public List<Point> getHandlerMiddlePoints(IMapper mapper) {
        // Starts from the superclass list. It then adds corner 1, corner 2 and handlers 2–7 in
        // that order, skipping any point whose x is NaN.
        List<Point> handlerMiddlePoints = getHandlerMiddlePoints();
        int instrumentIdx = getInstrumentIndex(mapper);
        float time1X = mapper.xt(times[0], isStickToCandleTimeEnabled());
        float time2X = mapper.xt(times[1], isStickToCandleTimeEnabled());
        int price1Y = mapper.yv(instrumentIdx, prices[0]);
        int price2Y = mapper.yv(instrumentIdx, prices[1]);

        // draw middle points only if rectangle is large enough to draw three points
        if ((Math.abs(time1X - time2X) <= 6) ||
            (Math.abs(price1Y - price2Y) <= 6)) {
            return handlerMiddlePoints;
        }

        if (!Float.isNaN(time1X))
            handlerMiddlePoints.add(new Point(Math.round(time1X), price1Y)); // middle first
        if (!Float.isNaN(time2X))
            handlerMiddlePoints.add(new Point(Math.round(time2X), price2Y)); // middle second

        for (int index = 2; index <= 7; index++) {
            Point handlerPoint = getExtHandlerPoint(index, time1X, time2X, price1Y, price2Y);
            if (handlerPoint != null)
                handlerMiddlePoints.add(handlerPoint);
        }
        return handlerMiddlePoints;
    }

    @Override
    public void updateSelectedHandler(Point point, IMapper mapper, int range) {
        // The superclass selects a corner handler first. The extra-handler index is cleared on
        // every call and searched only when no corner was hit, so corners take priority.
        super.updateSelectedHandler(point, mapper, range);
        selectedExtHandlerIndex = -1;
        if (selectedHandlerIndex == -1) {
            int instrumentIdx = getInstrumentIndex(mapper);
            float time1X = mapper.xt(times[0], isStickToCandleTimeEnabled());
            float time2X = mapper.xt(times[1], isStickToCandleTimeEnabled());
            int price1Y = mapper.yv(instrumentIdx, prices[0]);
            int price2Y = mapper.yv(instrumentIdx, prices[1]);

            for (int index = 2; index <= 7; index++) {
                Point handlerPoint = getExtHandlerPoint(index, time1X, time2X, price1Y, price2Y);
                // The scan stops at the first match, so where points overlap the lower index wins.
                if (handlerPoint != null && isInRange(handlerPoint.x, handlerPoint.y, point, range)) {
                    selectedExtHandlerIndex = index;
                    break;
                }
            }
        }
    }

    @Override
    public boolean isHandlerSelected() {
        return super.isHandlerSelected() || selectedExtHandlerIndex != -1;
    }

    /**
     * Handlers 2 and 3 are the other two corners, 4 and 5 are the midpoints of the prices[0] and
     * prices[1] edges, and 6 and 7 are the midpoints of the times[0] and times[1] edges. For
     * example, x 100/200 and y 50/150 give handler 4 = (150, 50) and handler 6 = (100, 100).
     * Unknown indices and NaN x return null.
     */
    private Point getExtHandlerPoint(int index, float time1X, float time2X, int price1Y, int price2Y) {
        float x;
        int y;
        switch (index) {
        case 2:
            x = time1X;
            y = price2Y;
            break;// middle third
        case 3:
            x = time2X;
            y = price1Y;
            break;// middle fourth
        case 4:
            x = (time1X + time2X) / 2;
            y = price1Y;
            break;// side top
        case 5:
            x = (time1X + time2X) / 2;
            y = price2Y;
            break;// side bottom
        case 6:
            x = time1X;
            y = (price1Y + price2Y) / 2;
            break;// side left
        case 7:
            x = time2X;
            y = (price1Y + price2Y) / 2;
            break;// side right
        default:
            return null;
        }
        return !Float.isNaN(x) ? new Point(Math.round(x), y) : null;
    }

    @Override
    public void modifyEditedDrawing(MouseEvent mouseEvent, long time, double price, long prevTime, double prevPrice,
            IMapper mapper, int range) {
        if (selectedExtHandlerIndex == -1) {
            super.modifyEditedDrawing(mouseEvent, time, price, prevTime, prevPrice, mapper, range);
        } else {
            // Each extra handler changes only the coordinates its point is built from. Edge
            // handlers 4–7 change one axis, and corner handlers 2 and 3 change one time and the
            // opposite price.
            if (selectedExtHandlerIndex == 2 || selectedExtHandlerIndex == 6)
                this.times[0] = time;
            else if (selectedExtHandlerIndex == 3 || selectedExtHandlerIndex == 7)
                this.times[1] = time;
            if (selectedExtHandlerIndex == 3 || selectedExtHandlerIndex == 4)
                this.prices[0] = price;
            else if (selectedExtHandlerIndex == 2 || selectedExtHandlerIndex == 5)
                this.prices[1] = price;
        }
    }

    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        // A hit means the selection crosses the border: it is neither wholly outside nor wholly
        // inside the rectangle.
        if (!isHidden() && isDrawable(mapper)) {
            int instrumentIdx = getInstrumentIndex(mapper);
            float time1X = mapper.xt(times[0], isStickToCandleTimeEnabled());
            float time2X = mapper.xt(times[1], isStickToCandleTimeEnabled());
            int price1Y = mapper.yv(instrumentIdx, prices[0]);
            int price2Y = mapper.yv(instrumentIdx, prices[1]);

            float leftX = this.times[1] > this.times[0]
                ? time1X
                : time2X;
                // A NaN side whose time is inside the visible range cannot be placed, so there is
                // no hit. A NaN side beyond the range is treated as unbounded and left out of the
                // x tests below.
                if (Float.isNaN(leftX) && (Math.min(times[0], times[1]) >= mapper.getStartTime())) {
                    // for unbounded left side or object before left side(because of stick to candle but prev candle is not visible)
                    return false;
                }
                float rightX = this.times[1] > this.times[0]
                    ? time2X
                    : time1X;
                    if (Float.isNaN(rightX) && (Math.max(times[0], times[1]) <= mapper.getEndTime())) {
                        // for unbounded right side or object before right side(because of stick to candle but prev candle is not visible)
                        return false;
                    }

                    int topY = Math.min(price1Y, price2Y);
                    int bottomY = Math.max(price1Y, price2Y);

                    // complete out of rectangle case
                    boolean isOutsideRectangle = (!Float.isNaN(leftX) && rectangle.getMaxX() < leftX) ||
                        (!Float.isNaN(rightX) && rectangle.getMinX() > rightX) ||
                        (rectangle.getMaxY() < topY) ||
                        (rectangle.getMinY() > bottomY);
                    // already inside rectangle case
                    boolean isInsideRectangle = (Float.isNaN(leftX) || rectangle.getMinX() > leftX) &&
                        (Float.isNaN(rightX) || rectangle.getMaxX() < rightX) &&
                        rectangle.getMinY() > topY &&
                        rectangle.getMaxY() < bottomY;
                    return !isOutsideRectangle && !isInsideRectangle;
        }
        return false;
    }

    @Override
    public Point getIntersectionPoint(Point point, IMapper mapper, int range) {
        // Snaps the point onto the border. Within range of a corner column or row it takes that
        // exact coordinate; otherwise it clamps into the rectangle. For example, range 3, x
        // 100/200, y 50/150 and point (102, 90) give (100, 90). Returns null when the point
        // misses.
        if (intersects(point, mapper, range)) {
            int instrumentIdx = getInstrumentIndex(mapper);
            float time1X = mapper.xt(times[0], isStickToCandleTimeEnabled());
            float time2X = mapper.xt(times[1], isStickToCandleTimeEnabled());
            int price1Y = mapper.yv(instrumentIdx, prices[0]);
            int price2Y = mapper.yv(instrumentIdx, prices[1]);

            float x;
            if (point.x >= time1X - range && point.x <= time1X + range)
                x = time1X;
            else if (point.x >= time2X - range && point.x <= time2X + range)
                x = time2X;
            else {
                // Math.min and Math.max return NaN if either argument is NaN, so one unmapped time
                // widens both bounds to the full width.
                float leftX = Math.min(time1X, time2X);
                float rightX = Math.max(time1X, time2X);
                if (Float.isNaN(leftX))
                    leftX = 0; // for unbounded left side
                if (Float.isNaN(rightX))
                    rightX = mapper.getWidth() - 1; // for unbounded right side

                x = Math.min(Math.max(point.x, leftX), rightX);
            }

            int y;
            if (point.y >= price1Y - range && point.y <= price1Y + range)
                y = price1Y;
            else if (point.y >= price2Y - range && point.y <= price2Y + range)
                y = price2Y;
            else
                y = Math.min(Math.max(point.y, Math.min(price1Y, price2Y)), Math.max(price1Y, price2Y));

            return new Point(Math.round(x), y);
        }
        return null;
    }

    @Override
    protected List<String[]> getTooltipExtInfo(Point point, IMapper mapper, int range,
            FormattersManager formattersManager) {
        // Returns a single label/value row for the tooltip, or null when the size text is empty.
        String lblSize = LocalizationManager.getText("label.size");
        String strSize = getFormattedLabel(mapper, formattersManager);
        if (strSize.isEmpty()) {
            return null;
        }

        List<String[]> infos = new ArrayList<String[]>();
        infos.add(new String[]{lblSize, strSize});
        return infos;
    }

    @Override
    public int getEditingCursorAt(Point point, IMapper mapper, int range) {
        // A corner handler takes precedence over an extra handler. With neither selected, the
        // superclass chooses the cursor.
        int rowIndex = selectedHandlerIndex != -1 ? selectedHandlerIndex : selectedExtHandlerIndex;
        if (rowIndex == -1) {
            return super.getEditingCursorAt(point, mapper, range);
        }

        // For example, times ascending with prices[0] < prices[1] gives column 1, and with handler
        // 0 that yields SW_RESIZE.
        int colIndex = times[0] <= times[1] ? (prices[0] >= prices[1] ? 0 : 1) : (prices[0] >= prices[1] ? 2 : 3);
        return CURSOR_VALUES[rowIndex][colIndex];
    }

    /**
     * Anchors the first corner at the new point and keeps the second corner's offset. For example,
     * (100, 1.0) and (160, 1.5) moved to (200, 2.0) become (200, 2.0) and (260, 2.5).
     */
    @Override
    public void move(long time, double price) {
        long timeDiff = times[1] - times[0];
        double priceDiff = prices[1] - prices[0];
        times[0] = time;
        prices[0] = price;
        times[1] = time + timeDiff;
        prices[1] = price + priceDiff;
    }

    @Override
    public int getPointsCount() {
        return 2;
    }

    @Override
    protected boolean isOutOfRange(int pointIndex, IMapper dataMapper, int screenCount) {
        // No corner is ever reported as out of range.
        return false;
    }


    @Override
    public String toString() {
        // Produces two lines, one for each corner's formatted time and price.
        StringBuilder stamp = new StringBuilder();
        stamp
                .append(CHART_OBJECT_NAME)
                .append('\n')
                .append("time1: ")
                .append(DATE_FORMAT.format(times[0]))
                .append(" price1: ")
                .append(prices[0])
                .append('\n')
                .append("time2: ")
                .append(DATE_FORMAT.format(times[1]))
                .append(" price2: ")
                .append(prices[1]);
        return stamp.toString();
    }

    @Override
    public RectangleChartObject clone() {
        return new RectangleChartObject(this);
    }

    @Override
    public boolean isLabelEnabled() {
        return true;
    }

    @Override
    public void setSizeLabelEnabled(boolean sizeLabelEnabled) {
        this.sizeLabelEnabled = sizeLabelEnabled;
    }

    @Override
    public boolean isSizeLabelEnabled() {
        return sizeLabelEnabled;
    }

    /**
     * Fixing the right side clears lastTimeDistance to Long.MIN_VALUE; unfixing leaves it
     * unchanged.
     */
    public void setFixedRightSide(boolean fixedRightSide) {
        this.fixedRightSide = fixedRightSide;
        if (fixedRightSide) {
            lastTimeDistance = Long.MIN_VALUE;
        }
    }

    public boolean isFixedRightSide() {
        return fixedRightSide;
    }

    public void setLastTimeDistance(long lastTimeDistance) {
        this.lastTimeDistance = lastTimeDistance;
    }

    public long getLastTimeDistance() {
        return lastTimeDistance;
    }

    @Override
    public void savePreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.savePreferences(chartObjectNode, onlyCommon);
        chartObjectNode.putBoolean("sizeLabelEnabled", sizeLabelEnabled);
        chartObjectNode.putBoolean("fixedRightSide", fixedRightSide);
        // A common-only save stores just the two flags.
        if (onlyCommon) {
            return;
        }
        chartObjectNode.putLong("lastTimeDistance", lastTimeDistance);
    }

    @Override
    public void loadPreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.loadPreferences(chartObjectNode, onlyCommon);
        sizeLabelEnabled = chartObjectNode.getBoolean("sizeLabelEnabled", true);
        // Assigns the field directly rather than through setFixedRightSide, so lastTimeDistance is
        // left as loaded or as it was. Both flags default to true.
        fixedRightSide = chartObjectNode.getBoolean("fixedRightSide", true);
        if (onlyCommon) {
            return;
        }
        lastTimeDistance = chartObjectNode.getLong("lastTimeDistance", Long.MIN_VALUE);
    }

    /**
     * Snapshot of the two rectangle flags on top of the fill settings. apply copies them back only
     * onto RectangleChartObject targets; other targets receive only the base settings.
     */
    private static class RectangleSettings extends FillableObjectSettings {

        private final boolean sizeLabelEnabled;
        private final boolean fixedRightSide;

        private RectangleSettings(RectangleChartObject chartObject) {
            super(chartObject);
            sizeLabelEnabled = chartObject.sizeLabelEnabled;
            fixedRightSide = chartObject.fixedRightSide;
        }

        @Override
        protected void apply(ChartObject chartObject) {
            super.apply(chartObject);
            if (!(chartObject instanceof RectangleChartObject)) {
                return;
            }
            RectangleChartObject rectangleChartObject = (RectangleChartObject) chartObject;
            rectangleChartObject.sizeLabelEnabled = sizeLabelEnabled;
            // Uses the setter so that a fixed right side also resets lastTimeDistance.
            rectangleChartObject.setFixedRightSide(fixedRightSide);
        }
    }
}
