package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.main.LevelInfo;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.formatter.FormattersManager;
import com.dalralix.dds2.greed.gui.ChartProperties;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A drawing of levels set by its points, its kind told by its type (its default levels come from
 * {@link ChartProperties#createDefaultLevels}):
 * <ul>
 * <li>at a price of each level, a horizontal line: Fibonacci retracements (FIBO, from the second
 * point back towards the first), percent lines (PERCENT, from the first point towards the second)
 * and the Fibonacci expansion (EXPANSION, the first move projected from the third point);</li>
 * <li>at a time of each level, a vertical line: Fibonacci time zones (FIBOTIMES, whole multiples of
 * the time between the points) and their percent form (FIBOTIMES_PERCENTS);</li>
 * <li>from the first point, a ray per level: the Fibonacci fan (FIBOFAN, through the level's
 * retracement at the second point's time) and the Gann fan (GANNFAN, the level's multiple of the
 * 1x1 angle through the second point);</li>
 * <li>around a point, a curve of the level's share of the distance between the points: Fibonacci
 * arcs (FIBOARC, half circles around the second point facing the first) and circles (FIBOCIRCLES,
 * around the first point).</li>
 * </ul>
 */
public class LevelsChartObject extends AbstractLeveledChartObject {

    private static final int LABEL_OFFSET = 3;

    public LevelsChartObject(IChart.Type type) {
        this(null, type);
    }

    public LevelsChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    private LevelsChartObject(LevelsChartObject chartObject) {
        super(chartObject);
    }

    @Override
    public int getPointsCount() {
        return getType() == IChart.Type.EXPANSION ? 3 : 2;
    }

    @Override
    public List<LevelInfo> getDefaults() {
        return ChartProperties.createDefaultLevels(getType());
    }

    @Override
    protected float getDefaultAlpha() {
        return 0.1f;
    }

    /** Gann angles are ratios, the other kinds' levels shares shown as percents. */
    @Override
    public boolean isLevelValuesInPercents() {
        return getType() != IChart.Type.GANNFAN && getType() != IChart.Type.FIBOTIMES;
    }

    /** Whether each level lies at a price. */
    private boolean isHorizontal() {
        return getType() == IChart.Type.FIBO || getType() == IChart.Type.PERCENT || getType() == IChart.Type.EXPANSION;
    }

    /** Whether each level lies at a time. */
    private boolean isVertical() {
        return getType() == IChart.Type.FIBOTIMES || getType() == IChart.Type.FIBOTIMES_PERCENTS;
    }

    @Override
    public boolean isLevelsDisplayOptionSupported(LevelsDisplayOption option) {
        return option != LevelsDisplayOption.SHOW_PRICES || isHorizontal();
    }

    /** The price of a level of a horizontal kind. */
    public double getLevelPrice(LevelInfo level) {
        switch (getType()) {
            case FIBO:
                return prices[1] + level.getValue() * (prices[0] - prices[1]);
            case EXPANSION:
                return prices[2] + level.getValue() * (prices[1] - prices[0]);
            default:
                return prices[0] + level.getValue() * (prices[1] - prices[0]);
        }
    }

    /** The time of a level of a vertical kind. */
    public long getLevelTime(LevelInfo level) {
        return times[0] + Math.round(level.getValue() * (times[1] - times[0]));
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        Graphics2D g2d = (Graphics2D) g;
        FontMetrics fm = g2d.getFontMetrics();
        getPath().reset();
        resetLevelPaths();
        resetLevelFillPaths();
        int idx = getInstrumentIndex(mapper);
        int width = mapper.getWidth();
        int height = mapper.getHeight();
        float x1 = mapper.getPreciseXForTime(times[0]);
        float x2 = mapper.getPreciseXForTime(times[1]);
        float y1 = mapper.yvPrecise(idx, prices[0]);
        float y2 = mapper.yvPrecise(idx, prices[1]);
        double distance = Math.hypot(x2 - x1, y2 - y1);
        // where the horizontal levels start: the first point, or the third for an expansion
        float left = getType() == IChart.Type.EXPANSION ? mapper.getPreciseXForTime(times[2])
                : getType() == IChart.Type.FIBO ? Math.min(x1, x2) : x1;
        float right = getType() == IChart.Type.PERCENT ? x2 : width;
        if (isHorizontal()) {
            // the base move the levels are measured on
            GraphicHelper.drawSegmentLine(getPath(), x1, y1, x2, y2, width, height);
        }
        List<Point2D> labelPoints = new ArrayList<>();
        for (int i = 0; i < getLevelsCount(); i++) {
            LevelInfo level = getLevel(i);
            GeneralPath levelPath = getLevelPath(i);
            double v = level.getValue();
            Point2D labelPoint;
            if (isHorizontal()) {
                float y = mapper.yvPrecise(idx, getLevelPrice(level));
                GraphicHelper.drawSegmentLine(levelPath, left, y, right, y, width, height);
                labelPoint = new Point2D.Float(Math.min(left, right), y);
            } else if (isVertical()) {
                float x = mapper.getPreciseXForTime(getLevelTime(level));
                GraphicHelper.drawSegmentLine(levelPath, x, 0, x, height, width, height);
                labelPoint = new Point2D.Float(x, fm.getHeight());
            } else if (getType() == IChart.Type.FIBOFAN || getType() == IChart.Type.GANNFAN) {
                // the ray's point at the second point's time
                double y = getType() == IChart.Type.GANNFAN ? y1 + v * (y2 - y1) : y2 + v * (y1 - y2);
                double reach = Math.abs(x2 - x1) < 1e-6 ? 1 : (4.0 * (width + height) + Math.abs(x1) + Math.abs(y1)) / Math.abs(x2 - x1);
                GraphicHelper.drawSegmentLine(levelPath, x1, y1, x1 + (x2 - x1) * reach, y1 + (y - y1) * reach,
                        width, height);
                labelPoint = new Point2D.Double(x2, y);
            } else {
                double r = v * distance;
                boolean arc = getType() == IChart.Type.FIBOARC;
                float cx = arc ? x2 : x1;
                float cy = arc ? y2 : y1;
                if (arc) {
                    // the half towards the first point: above the second point when the first is higher
                    levelPath.append(new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, y1 < y2 ? 0 : 180, 180, Arc2D.OPEN),
                            false);
                } else {
                    levelPath.append(new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r), false);
                }
                labelPoint = new Point2D.Double(cx + r, cy);
            }
            labelPoints.add(labelPoint);
        }

        if (isHorizontal() && getFillOpacity() > 0) {
            Composite composite = g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getFillOpacity()));
            for (int i = 0; i < getLevelsCount(); i++) {
                LevelInfo level = getLevel(i);
                int j = findNearestLowerLevel(i, level.getValue());
                if (j < 0) {
                    continue;
                }
                float yi = mapper.yvPrecise(idx, getLevelPrice(level));
                float yj = mapper.yvPrecise(idx, getLevelPrice(getLevel(j)));
                GraphicHelper.drawShape(getLevelFillPath(i), new Rectangle2D.Float(Math.min(left, right),
                        Math.min(yi, yj), Math.abs(right - left), Math.abs(yi - yj)), width, height);
                g2d.setColor(level.getFillColor() != null ? level.getFillColor() : getFillColor());
                g2d.fill(getLevelFillPath(i));
            }
            g2d.setComposite(composite);
        }

        g2d.setColor(getColor());
        g2d.draw(getPath());
        for (int i = 0; i < getLevelsCount(); i++) {
            LevelInfo level = getLevel(i);
            g2d.setColor(level.getColor() != null ? level.getColor() : getColor());
            g2d.draw(getLevelPath(i));
            getPath().append(getLevelPath(i), false);
            if (areLevelsShown() || isUnderEdit()) {
                String label = createLevelLabel(formattersManager, idx, level, isUnderEdit());
                Point2D at = labelPoints.get(i);
                g2d.drawString(label, (float) at.getX() + LABEL_OFFSET, (float) at.getY() - LABEL_OFFSET);
            }
        }
        g2d.setColor(getColor());
    }

    /** The level's label, value (a percent or a ratio) and price, as far as they are shown. */
    private String createLevelLabel(FormattersManager formattersManager, int idx, LevelInfo level, boolean fullText) {
        StringBuilder text = new StringBuilder();
        if ((getLevelsDisplayOption(LevelsDisplayOption.SHOW_LABELS) || fullText) && !level.getLabel().isEmpty()) {
            text.append(level.getLabel());
        }
        if ((getLevelsDisplayOption(LevelsDisplayOption.SHOW_VALUES) || fullText) && getType() != IChart.Type.GANNFAN) {
            appendSpace(text).append(formatValue(formattersManager, level));
        }
        if ((getLevelsDisplayOption(LevelsDisplayOption.SHOW_PRICES) || fullText) && isHorizontal()) {
            appendSpace(text).append('(')
                    .append(formattersManager.getValueFormatter().formatPrice(idx, getLevelPrice(level))).append(')');
        }
        return text.toString();
    }

    private static StringBuilder appendSpace(StringBuilder text) {
        return text.length() == 0 ? text : text.append(' ');
    }

    private String formatValue(FormattersManager formattersManager, LevelInfo level) {
        return isLevelValuesInPercents() ? formattersManager.getValueFormatter().formatFibo(level.getValue() * 100) + "%"
                : formattersManager.getValueFormatter().formatFibo(level.getValue());
    }

    /** Hit-tests the levels as last drawn; the point is moved onto the level hit. */
    @Override
    protected LevelInfo getLevelAt(Point point, IMapper mapper, int maxDistance) {
        Rectangle2D pointer = new Rectangle2D.Float(point.x - maxDistance, point.y - maxDistance, maxDistance * 2,
                maxDistance * 2);
        for (int i = 0; i < getLevelsCount(); i++) {
            Point2D hit = GraphicHelper.getIntersectionPoint(getLevelPath(i), pointer);
            if (hit != null) {
                point.setLocation(hit);
                return getLevel(i);
            }
        }
        return null;
    }

    @Override
    protected List<String[]> getLevelInfo(LevelInfo level, IMapper mapper, FormattersManager formattersManager) {
        List<String[]> infos = new ArrayList<>();
        infos.add(new String[] {LocalizationManager.getText("label"), level.getLabel()});
        infos.add(new String[] {LocalizationManager.getText("level.percent"), formatValue(formattersManager, level)});
        if (isHorizontal()) {
            infos.add(new String[] {LocalizationManager.getText("level.price"),
                    formattersManager.getValueFormatter().formatPrice(getInstrumentIndex(mapper), getLevelPrice(level))});
        }
        return infos;
    }

    /** A level (or the base move) drawn last passes through the rectangle. */
    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        return !isHidden() && isDrawable(mapper) && GraphicHelper.intersects(getPath(), rectangle);
    }

    @Override
    public Settings getSettings() {
        return new LeveledObjectSettings(this);
    }

    @Override
    public LevelsChartObject clone() {
        return new LevelsChartObject(this);
    }
}
