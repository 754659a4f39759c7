/*
 * Draws a channel of parallel level lines from three anchor points and supports hit-testing and
 * editing of it. Points 0 and 1 define the base line, and each level shifts that line by its value
 * times the screen offset from point 0 to point 2. drawChartObject rebuilds the per-level lines,
 * the clipped level paths and the shared outline path on every paint. It also fills the band
 * between each level and a lower partner level, then strokes and labels the levels. intersects,
 * getIntersectionPoint and getLevelAt read the geometry cached by the last draw, so they only
 * reflect what was last painted. The fixedSides flag chooses between finite segments and lines
 * extended across the whole viewport; it is saved to preferences and carried over by clone and the
 * settings snapshot.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.IFiboChannelChartObject;
import com.dalralix.charts.main.LevelInfo;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.formatter.FormattersManager;
import com.dalralix.charts.utils.formatter.ValueFormatter;
import com.dalralix.dds2.greed.gui.ChartProperties;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

public class FiboChannelChartObject extends AbstractLeveledChartObject implements IFiboChannelChartObject {

    private static final String CHART_OBJECT_NAME = "Fibo Channel";

    private static final int LABEL_OFFSET = 5;

    /**
     * When true, each line is drawn only between its two endpoints and fills are quadrilaterals;
     * when false, lines run across the mapper's whole width and height. setDefaultSettings turns
     * it on, but loadPreferences falls back to false when the key is absent.
     */
    private boolean fixedSides;

    public FiboChannelChartObject() {
        this((String) null);
        // Under edit, createLevelLabel is forced to full text, and labels are drawn even when
        // areLevelsShown is false.
        setUnderEdit(true);
    }

    public FiboChannelChartObject(String key) {
        super(key, IChart.Type.FIBOCHANNEL);
    }

    public FiboChannelChartObject(String key, long time1, double price1, long time2, double price2, long time3, double price3) {
        // Anchors are kept in the inherited times/prices arrays at indices 0, 1 and 2, in the
        // order the arguments are given.
        super(key, IChart.Type.FIBOCHANNEL);
        times[0] = time1; prices[0] = price1;
        times[1] = time2; prices[1] = price2;
        times[2] = time3; prices[2] = price3;
    }

    public FiboChannelChartObject(Preferences chartObjectNode) {
        super(IChart.Type.FIBOCHANNEL, chartObjectNode);
    }

    private FiboChannelChartObject(FiboChannelChartObject chartObject) {
        super(chartObject);
        // Copy constructor used by clone(); the superclass copies the base state, and only the
        // subclass flag is copied here.
        fixedSides = chartObject.fixedSides;
    }

    @Override
    public void setDefaultSettings() {
        super.setDefaultSettings();
        setLineStyle(2);
        fixedSides = true;
    }

    @Override
    public Settings getSettings() {
        return new FiboChannelSettings(this);
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
                                   FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper, ChartObjectDrawingMode drawingMode) {
        Graphics2D g2d = (Graphics2D) g;
        FontMetrics fm = g2d.getFontMetrics();

        // The cached geometry is cleared before the validity check. After an early return,
        // hit-testing therefore sees empty or base-line-only geometry rather than stale levels.
        getPath().reset();
        resetLevelPaths();
        resetLevelFillPaths();
        resetLines();

        if (!isValidPoint(0) || !isValidPoint(1)) {
            return;
        }

        int instrumentIdx = getInstrumentIndex(mapper);
        float time1X = mapper.xt(times[0], isStickToCandleTimeEnabled());
        float time2X = mapper.xt(times[1], isStickToCandleTimeEnabled());
        double price1Y = mapper.yvPrecise(instrumentIdx, prices[0]);
        double price2Y = mapper.yvPrecise(instrumentIdx, prices[1]);

        // While the third anchor is still unset (during placement), only the base line through
        // points 0 and 1 is shown, and no levels are built.
        if (!isValidPoint(2)) {
            // draw line between two fixed points
            if (isFixedSides()) {
                GraphicHelper.drawSegmentLine(getPath(), time1X, price1Y, time2X, price2Y, mapper.getWidth(), mapper.getHeight());
            } else {
                GraphicHelper.drawInfiniteLine(getPath(), time1X, price1Y, time2X, price2Y, mapper.getWidth(), mapper.getHeight());
            }
            g2d.draw(getPath());
            return;
        }

        float time3X = mapper.xt(times[2], isStickToCandleTimeEnabled());
        double price3Y = mapper.yvPrecise(instrumentIdx, prices[2]);
        // The screen offset from point 0 to point 2 drives every level. For example, with
        // time1X=100, time3X=140, price1Y=200, price3Y=260 and level 0.5, the level starts at
        // (120, 230). Level 0 is the base line, and level 1 passes through point 2.
        float deltaX = time3X - time1X;
        double deltaY = price3Y - price1Y;
        for (int i = 0; i < getLevelsCount(); i++) {
            LevelInfo level = getLevel(i);
            float levelTime1X = (float)(time1X + level.getValue() * deltaX);
            float levelTime2X = (float)(time2X + level.getValue() * deltaX);
            double levelPrice1Y = price1Y + level.getValue() * deltaY;
            double levelPrice2Y = price2Y + level.getValue() * deltaY;
            // The unclipped level line is cached for later use by the fill pass, the label
            // placement and getLevelAt.
            getLine(i).setLine(levelTime1X, levelPrice1Y, levelTime2X, levelPrice2Y);
            if (isFixedSides()) {
                GraphicHelper.drawSegmentLine(getLevelPath(i), levelTime1X, levelPrice1Y, levelTime2X, levelPrice2Y, mapper.getWidth(), mapper.getHeight());
            } else {
                GraphicHelper.drawInfiniteLine(getLevelPath(i), levelTime1X, levelPrice1Y, levelTime2X, levelPrice2Y, mapper.getWidth(), mapper.getHeight());
            }
        }

        // Fill levels
        float fillAlpha = getFillOpacity();
        // With zero opacity the whole fill pass and its composite change are skipped.
        if (fillAlpha != 0) {
            Composite prevComposite = g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha));
            for (int i = 0; i < getLevelsCount(); i++) {
                LevelInfo level = getLevel(i);
                // Each level is paired with the index returned by findNearestLowerLevel; a
                // negative index means there is no partner, so that level gets no band.
                int j = findNearestLowerLevel(i, level.getValue());
                if (j < 0) {
                    continue;
                }
                // The helper path is reused as scratch space for the full unclipped polygon, and
                // prepareFillPath writes the clipped result into this level's fill path.
                getHelperPath().reset();
                prepareFillPath(getHelperPath(), getLevelFillPath(i),
                        (float)getLine(i).getX1(), getLine(i).getY1(), (float)getLine(i).getX2(), getLine(i).getY2(),
                        (float)getLine(j).getX1(), getLine(j).getY1(), (float)getLine(j).getX2(), getLine(j).getY2(),
                        mapper.getWidth(), mapper.getHeight());
                g2d.setColor(level.getFillColor() != null ? level.getFillColor() : getFillColor());
                g2d.fill(getLevelFillPath(i));
            }
            // The previous composite is restored so the level strokes and labels below are drawn
            // without the fill alpha.
            g2d.setComposite(prevComposite);
        }

        // Draw levels
        for (int i = 0; i < getLevelsCount(); i++) {
            LevelInfo level = getLevel(i);
            g2d.setColor(level.getColor() != null ? level.getColor() : getColor());
            g2d.draw(getLevelPath(i));
            // All level paths are accumulated into the shared path that intersects and
            // getIntersectionPoint test against.
            getPath().append(getLevelPath(i), false);
            if (areLevelsShown() || isUnderEdit()) {
                // The label price is computed in price units, not screen units. For example,
                // prices[0]=1.1000, prices[2]=1.1200 and level 0.618 give 1.11236.
                double price = prices[0] + level.getValue() * (prices[2] - prices[0]);
                String levelLabel = createLevelLabel(formattersManager.getValueFormatter(), instrumentIdx,
                        level.getLabel(), level.getValue(), price, isUnderEdit());
                // Labels sit at the level's first endpoint. They go to its left when the base line
                // runs rightward and to its right otherwise, keeping the text off the line. The y
                // expression centres the text vertically on that endpoint.
                if (time2X >= time1X) {
                    g2d.drawString(levelLabel, (int)getLine(i).getX1() - LABEL_OFFSET - fm.stringWidth(levelLabel),
                            (int)getLine(i).getY1() - fm.getHeight() / 2 + fm.getAscent());
                } else {
                    g2d.drawString(levelLabel, (int)getLine(i).getX1() + LABEL_OFFSET,
                            (int)getLine(i).getY1() - fm.getHeight() / 2 + fm.getAscent());
                }
            }
        }

        // Leaves the graphics colour at the object's main colour after the per-level colours.
        g2d.setColor(getColor());
    }

    /**
     * Builds the full band polygon between line (1,2) and line (3,4), closes it, and clips it to
     * the viewport with GraphicHelper.drawShape into visibleBgPath.
     */
    private void prepareFillPath(GeneralPath fullBgPath, GeneralPath visibleBgPath,
                                 float time1X, double price1Y, float time2X, double price2Y,
                                 float time3X, double price3Y, float time4X, double price4Y,
                                 int width, int height) {
        if (isFixedSides()) {
            // The corners are visited as 1, 2, 4, 3 so the outline goes along one line and back
            // along the other without crossing itself.
            fullBgPath.moveTo(time1X, price1Y);
            fullBgPath.lineTo(time2X, price2Y);
            fullBgPath.lineTo(time4X, price4Y);
            fullBgPath.lineTo(time3X, price3Y);
        } else {
            // Vertical lines give a rectangle spanning the full height between the two x
            // positions.
            if (time1X == time2X) {
                fullBgPath.moveTo(time1X, 0);
                fullBgPath.lineTo(time3X, 0);
                fullBgPath.lineTo(time3X, height);
                fullBgPath.lineTo(time1X, height);
            } else if(price1Y == price2Y) {
                fullBgPath.moveTo(0, price1Y);
                fullBgPath.lineTo(0, price3Y);
                fullBgPath.lineTo(width, price3Y);
                fullBgPath.lineTo(width, price1Y);
            } else {
                // In the general case the first line is intersected with the top edge, a side
                // edge, the bottom edge and the opposite side edge. The slope sign picks which
                // side edge comes first. Only the points accepted by checkAndAppendPoint are added
                // to the path.
                double slope = GraphicHelper.slope(time1X, price1Y, time2X, price2Y);
                boolean first = true;
                double[] point = GraphicHelper.getInfiniteLinesIntersection(0f, 0, 1f, 0, time1X, price1Y, time2X, price2Y);
                // first stays true only while points are being skipped, so the first accepted
                // point starts the subpath with moveTo.
                first = checkAndAppendPoint(fullBgPath, point, width, height, true, first);
                point = (slope > 0) ?
                        GraphicHelper.getInfiniteLinesIntersection(0f, 0, 0, 1f, time1X, price1Y, time2X, price2Y) :
                        GraphicHelper.getInfiniteLinesIntersection(width, 0, width, 1, time1X, price1Y, time2X, price2Y);
                first &= checkAndAppendPoint(fullBgPath, point, width, height, false, first);
                point = GraphicHelper.getInfiniteLinesIntersection(0f, height, 1f, height, time1X, price1Y, time2X, price2Y);
                first &= checkAndAppendPoint(fullBgPath, point, width, height, true, first);
                point = (slope > 0) ?
                        GraphicHelper.getInfiniteLinesIntersection(width, 0, width, 1, time1X, price1Y, time2X, price2Y) :
                        GraphicHelper.getInfiniteLinesIntersection(0f, 0, 0, 1f, time1X, price1Y, time2X, price2Y);
                checkAndAppendPoint(fullBgPath, point, width, height, false, false);

                // The second line is walked in the reverse edge order so the polygon winds back
                // toward its start before closePath.
                point = (slope > 0) ?
                        GraphicHelper.getInfiniteLinesIntersection(width, 0, width, 1, time3X, price3Y, time4X, price4Y) :
                        GraphicHelper.getInfiniteLinesIntersection(0f, 0, 0, 1f, time3X, price3Y, time4X, price4Y);
                checkAndAppendPoint(fullBgPath, point, width, height, false, false);
                point = GraphicHelper.getInfiniteLinesIntersection(0f, height, 1f, height, time3X, price3Y, time4X, price4Y);
                checkAndAppendPoint(fullBgPath, point, width, height, true, false);
                point = (slope > 0) ?
                        GraphicHelper.getInfiniteLinesIntersection(0f, 0, 0, 1f, time3X, price3Y, time4X, price4Y) :
                        GraphicHelper.getInfiniteLinesIntersection(width, 0, width, 1, time3X, price3Y, time4X, price4Y);
                checkAndAppendPoint(fullBgPath, point, width, height, false, false);
                point = GraphicHelper.getInfiniteLinesIntersection(0f, 0, 1f, 0, time3X, price3Y, time4X, price4Y);
                checkAndAppendPoint(fullBgPath, point, width, height, true, false);
            }
        }
        fullBgPath.closePath();
        GraphicHelper.drawShape(visibleBgPath, fullBgPath, width, height);
    }

    /**
     * For a point taken from a horizontal edge its x is tested against 0..width; otherwise its y
     * is tested against 0..height. A point on or beyond either bound is appended and the method
     * returns false. A point strictly inside is skipped and the method returns true. For example,
     * with width 800, x=-30 is appended and x=400 is skipped.
     */
    private boolean checkAndAppendPoint(GeneralPath path, double[] point, int width, int height, boolean horizontal, boolean first) {
        if (horizontal && (point[0] <= 0 || point[0] >= width)) {
            if (first) {
                path.moveTo(point[0], point[1]);
            } else {
                path.lineTo(point[0], point[1]);
            }
        } else if (!horizontal && (point[1] <= 0 || point[1] >= height)) {
            if (first) {
                path.moveTo(point[0], point[1]);
            } else {
                path.lineTo(point[0], point[1]);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Parts are added in the order label, percent, price, separated by single spaces. The price is
     * wrapped in parentheses whenever the percent part is also shown. fullText forces all three
     * parts. With every option off and fullText false, the result is empty.
     */
    private String createLevelLabel(ValueFormatter valueFormatter, int instrumentIdx, String label, double value, double price, boolean fullText) {
        StringBuilder str = new StringBuilder();
        if (getLevelsDisplayOption(LevelsDisplayOption.SHOW_LABELS) || fullText) {
            str.append(label);
        }
        if (getLevelsDisplayOption(LevelsDisplayOption.SHOW_VALUES) || fullText) {
            if (str.length() != 0) {
                str.append(" ");
            }
            str.append(valueFormatter.formatFibo(value * 100)).append("%");
        }
        if (getLevelsDisplayOption(LevelsDisplayOption.SHOW_PRICES) || fullText) {
            if (str.length() != 0) {
                str.append(" ");
            }
            if (getLevelsDisplayOption(LevelsDisplayOption.SHOW_VALUES) || fullText) {
                str.append("(");
            }
            str.append(valueFormatter.formatPrice(instrumentIdx, price));
            if (getLevelsDisplayOption(LevelsDisplayOption.SHOW_VALUES) || fullText) {
                str.append(")");
            }
        }
        return str.toString();
    }

    @Override
    public boolean isLevelsDisplayOptionSupported(LevelsDisplayOption option) {
        return option == LevelsDisplayOption.SHOW_LABELS || option == LevelsDisplayOption.SHOW_VALUES ||
                option == LevelsDisplayOption.SHOW_PRICES;
    }

    @Override
    protected Rectangle drawTextAsLabel(Graphics g, IMapper mapper, Rectangle labelDimension,
                                        FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper, ChartObjectDrawingMode drawingMode) {
        // Because && binds tighter than ||, an empty rectangle is returned when the mode is
        // neither of the two listed modes, or when the label is hidden.
        if (drawingMode != ChartObjectDrawingMode.GLOBAL_ON_MAIN_WITH_SUBCHARTS
                && drawingMode != ChartObjectDrawingMode.DEFAULT || !isLabelShown()) {
            return ZERO_RECTANGLE;
        }
        // The label is anchored at point 0; the last argument is true when price 0 is at or above
        // price 1.
        return drawingsLabelHelper.drawLabelGeneric(g, mapper, this, times[0], prices[0], Double.compare(prices[0], prices[1]) >= 0);
    }

    @Override
    protected boolean isDrawable(IMapper mapper) {
        // Points are checked in order. An unset point 0 or 1 makes the object undrawable, while an
        // unset point 2 still allows drawing the base line. Any set point whose time maps to NaN
        // makes it undrawable.
        for (int i = 0; i < getPointsCount(); i++) {
            if (!isValidPoint(i)) {
                return i == 2;
            } else if (isOutOfRange(i, mapper)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean isOutOfRange(int pointIndex, IMapper dataMapper, int screenCount) {
        // Only the time axis is checked; a point counts as out of range solely when the mapper
        // returns NaN for its x, and screenCount is not used.
        float pointX = dataMapper.xt(times[pointIndex], isStickToCandleTimeEnabled());
        return Float.isNaN(pointX);
    }

    @Override
    public void modifyEditedDrawing(MouseEvent mouseEvent, Point screenPoint, Point prevScreenPoint, IMapper dataMapper, int maxDistance) {
        super.modifyEditedDrawing(mouseEvent, screenPoint, prevScreenPoint, dataMapper, maxDistance);
    }

    @Override
    public void modifyEditedDrawing(MouseEvent mouseEvent, long time, double price, long prevTime, double prevPrice, IMapper dataMapper, int maxDistance) {
        super.modifyEditedDrawing(mouseEvent, time, price, prevTime, prevPrice, dataMapper, maxDistance);
    }

    @Override
    public List<Point> getHandlerMiddlePoints(IMapper mapper) {
        return super.getHandlerMiddlePoints(mapper);
    }

    @Override
    public void updateSelectedHandler(Point screenPoint, IMapper dataMapper, int maxDistance) {
        updateSelectedHandler(3, screenPoint, dataMapper, maxDistance);
    }

    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int maxDistance) {
        // The test runs against the outline path accumulated by the last drawChartObject call.
        if (!isHidden() && isDrawable(mapper)) {
            return GraphicHelper.intersects(getPath(), rectangle);
        } else {
            return false;
        }
    }

    @Override
    public Point getIntersectionPoint(Point point, IMapper mapper, int maxDistance) {
        // Level snapping from the superclass takes priority. Otherwise the outline path is
        // searched within a square of side 2*maxDistance centred on the pointer, and the hit is
        // rounded to whole pixels.
        Point levelStuckPoint = super.getIntersectionPoint(point, mapper, maxDistance);
        if (levelStuckPoint != null) {
            return levelStuckPoint;
        } else {
            Rectangle2D pointerRectangle = new Rectangle2D.Float(point.x - maxDistance, point.y - maxDistance, maxDistance * 2, maxDistance * 2);
            Point2D intersectionPoint = GraphicHelper.getIntersectionPoint(getPath(), pointerRectangle);
            return intersectionPoint != null ? new Point((int) Math.round(intersectionPoint.getX()), (int) Math.round(intersectionPoint.getY())) : null;
        }
    }

    @Override
    protected LevelInfo getLevelAt(Point point, IMapper mapper, int maxDistance) {
        // Only the unclipped level lines cached in getLine are tested, so in non-fixed mode the
        // extended parts beyond the endpoints are not matched here. The first level hit wins.
        Rectangle2D pointerRectangle = new Rectangle2D.Float(point.x - maxDistance, point.y - maxDistance, maxDistance * 2, maxDistance * 2);
        for (int i = 0; i < getLevelsCount(); i++) {
            Line2D line = getLine(i);
            if (line.intersects(pointerRectangle)) {
                int minX = (int)Math.min(line.getX1(), line.getX2());
                int maxX = (int)Math.max(line.getX1(), line.getX2());
                // The pointer is moved onto the matched line. x is clamped to the segment's x
                // range, and y is taken from the line equation at that x and then clamped. For
                // example, line (100,200)-(200,300) and pointer (150,260) give (150,250). A
                // vertical line keeps the pointer's y.
                int x = Math.min(Math.max(point.x, minX), maxX);
                int minY = (int)Math.min(line.getY1(), line.getY2());
                int maxY = (int)Math.max(line.getY1(), line.getY2());
                int y;
                if (line.getX1() ==  line.getX2()) {
                    y = point.y;
                } else {
                    y =(int)(line.getY1() + (line.getY2() - line.getY1()) / (line.getX2() - line.getX1()) * (x - line.getX1()));
                }
                y = Math.min(Math.max(y, minY), maxY);
                // The caller's Point is mutated in place to the snapped position.
                point.move(x, y);
                return getLevel(i);
            }
        }
        return null;
    }

    @Override
    protected List<String[]> getLevelInfo(LevelInfo level, IMapper mapper, FormattersManager formattersManager) {
        String lblLabel = LocalizationManager.getText("label");
        String lblValue = LocalizationManager.getText("level.percent");
        String lblPrice = LocalizationManager.getText("level.price");

        int instrumentIdx = getInstrumentIndex(mapper);
        // Uses the same price formula as the drawn labels, so the info rows match the level text.
        double price = prices[0] + level.getValue() * (prices[2] - prices[0]);

        String strValue = formattersManager.getValueFormatter().formatFibo(level.getValue() * 100);
        String strPrice = formattersManager.getValueFormatter().formatPrice(instrumentIdx, price);

        // Rows are label, percent and price, each as a localized caption paired with its value.
        List<String[]> infos = new ArrayList<String[]>();
        infos.add(new String[] {lblLabel, level.getLabel()});
        infos.add(new String[] {lblValue, strValue});
        infos.add(new String[] {lblPrice, strPrice});
        return infos;
    }

    @Override
    public int getPointsCount() {
        return 3;
    }

    @Override
    public boolean isLabelEnabled() {
        return true;
    }

    @Override
    public List<LevelInfo> getDefaults() {
        return ChartProperties.createDefaultLevelsFiboChannel();
    }

    @Override
    protected float getDefaultAlpha() {
        return 0.1f;
    }

    @Override
    public boolean isLevelValuesInPercents() {
        return true;
    }

    @Override
    public boolean isFixedSides() {
        return fixedSides;
    }

    @Override
    public void setFixedSides(boolean fixedSides) {
        this.fixedSides = fixedSides;
    }

    @Override
    public void savePreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.savePreferences(chartObjectNode, onlyCommon);
        // The superclass writes its preferences first, then the flag is stored under the
        // "fixedSides" key, which loadPreferences reads back.
        chartObjectNode.putBoolean("fixedSides", fixedSides);
    }

    @Override
    public void loadPreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.loadPreferences(chartObjectNode, onlyCommon);
        // Nodes without the key load as false, unlike new objects, which setDefaultSettings starts
        // as true.
        fixedSides = chartObjectNode.getBoolean("fixedSides", false);
    }

    @Override
    public String toString() {
        StringBuilder stamp = new StringBuilder();
        // The multi-line description lists the name, then each anchor's formatted time and raw
        // price.
        stamp.append(CHART_OBJECT_NAME).append('\n');
        stamp.append("time1: ").append(DATE_FORMAT.format(times[0])).append(" price1: ").append(prices[0]).append('\n');
        stamp.append("time2: ").append(DATE_FORMAT.format(times[1])).append(" price2: ").append(prices[1]).append('\n');
        stamp.append("time3: ").append(DATE_FORMAT.format(times[2])).append(" price3: ").append(prices[2]);
        return stamp.toString();
    }

    @Override
    public FiboChannelChartObject clone() {
        return new FiboChannelChartObject(this);
    }

    /**
     * Snapshot of the object's settings that also captures the fixedSides flag at construction
     * time.
     */
    private static class FiboChannelSettings extends LeveledObjectSettings {

        private final boolean fixedSides;

        private FiboChannelSettings(FiboChannelChartObject chartObject) {
            super(chartObject);
            fixedSides = chartObject.fixedSides;
        }

        @Override
        protected void apply(ChartObject chartObject) {
            super.apply(chartObject);
            // Applying to any other object type stops after the base settings, so the flag is only
            // copied onto a channel object.
            if (!(chartObject instanceof FiboChannelChartObject)) {
                return;
            }
            FiboChannelChartObject fiboChannelChartObject = (FiboChannelChartObject) chartObject;
            fiboChannelChartObject.fixedSides = this.fixedSides;
        }
    }
}
