package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.main.LevelInfo;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the drawings made of levels (Fibonacci channel and the like): the levels, each with its
 * line, path and fill band, the fill colour and opacity, and which parts of a level's label are
 * shown. The subclass places the levels; this class keeps them, hit-tests them and saves them.
 * <p>
 * No field has an initializer: the constructors of {@link ChartObject} call
 * {@link #setDefaultSettings()} and {@link #loadPreferences(Preferences, boolean)}, whose values an
 * initializer would overwrite.
 */
public abstract class AbstractLeveledChartObject extends ChartObject implements IRetracementLevels {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractLeveledChartObject.class);

    /** The parts of a level's label that can be shown. */
    public enum LevelsDisplayOption {
        SHOW_LABELS,
        SHOW_VALUES,
        SHOW_PRICES
    }

    private List<LevelInfo> levels;
    private Color fillColor;
    private float fillOpacity;
    private Set<LevelsDisplayOption> displayOptions;

    private transient GeneralPath path;
    private transient GeneralPath helperPath;
    private transient List<GeneralPath> levelPaths;
    private transient List<GeneralPath> levelFillPaths;
    private transient List<Line2D> lines;

    protected AbstractLeveledChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    protected AbstractLeveledChartObject(IChart.Type type, Preferences chartObjectNode) {
        super(type, chartObjectNode);
    }

    protected AbstractLeveledChartObject(AbstractLeveledChartObject chartObject) {
        super(chartObject);
    }

    /** The levels a new drawing of the kind gets. */
    public abstract List<LevelInfo> getDefaults();

    /** The level under the point (moved onto the level's line); null when there is none. */
    protected abstract LevelInfo getLevelAt(Point point, IMapper mapper, int maxDistance);

    /** Tooltip lines (label, value) of the level. */
    protected abstract List<String[]> getLevelInfo(LevelInfo level, IMapper mapper, FormattersManager formattersManager);

    /** The opacity of the fill of a new drawing. */
    protected float getDefaultAlpha() {
        return 0.2f;
    }

    /** Whether the level values are shown as percents. */
    public boolean isLevelValuesInPercents() {
        return false;
    }

    /** Whether the kind shows the part of the level labels. */
    public boolean isLevelsDisplayOptionSupported(LevelsDisplayOption option) {
        return true;
    }

    @Override
    public void setDefaultSettings() {
        super.setDefaultSettings();
        levels = new ArrayList<>(getDefaults());
        fillColor = null;
        fillOpacity = getDefaultAlpha();
        displayOptions = EnumSet.noneOf(LevelsDisplayOption.class);
        for (LevelsDisplayOption option : LevelsDisplayOption.values()) {
            if (isLevelsDisplayOptionSupported(option)) {
                displayOptions.add(option);
            }
        }
    }

    // ---- levels

    public int getLevelsCount() {
        return levels.size();
    }

    public LevelInfo getLevel(int index) {
        return levels.get(index);
    }

    public List<LevelInfo> getLevels() {
        return new ArrayList<>(levels);
    }

    /** Sets the levels; null puts back the defaults. */
    public void setLevels(List<LevelInfo> levels) {
        this.levels = new ArrayList<>(levels == null ? getDefaults() : levels);
    }

    /**
     * The index of the level whose value is the nearest below the value, skipping the level at
     * the index; -1 when there is none.
     */
    protected int findNearestLowerLevel(int index, double value) {
        int nearest = -1;
        for (int i = 0; i < levels.size(); i++) {
            double other = levels.get(i).getValue();
            if (i != index && other < value && (nearest < 0 || other > levels.get(nearest).getValue())) {
                nearest = i;
            }
        }
        return nearest;
    }

    public boolean getLevelsDisplayOption(LevelsDisplayOption option) {
        return displayOptions.contains(option);
    }

    public void setLevelsDisplayOption(LevelsDisplayOption option, boolean shown) {
        if (shown && isLevelsDisplayOptionSupported(option)) {
            displayOptions.add(option);
        } else {
            displayOptions.remove(option);
        }
    }

    /** Whether the level labels are drawn: some part of them is to be shown. */
    public boolean areLevelsShown() {
        return !displayOptions.isEmpty();
    }

    // ---- fill

    /** The colour of the bands between the levels; the drawing's colour when none was set. */
    public Color getFillColor() {
        return fillColor != null ? fillColor : getColor();
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    /** Opacity of the bands, from 0 (not filled) to 1. */
    public float getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(float fillOpacity) {
        this.fillOpacity = Math.max(0f, Math.min(1f, fillOpacity));
    }

    // ---- shapes of the last drawing

    /** The outline of the whole drawing, as last drawn (for hit-testing). */
    protected GeneralPath getPath() {
        if (path == null) {
            path = new GeneralPath();
        }
        return path;
    }

    /** A path to build shapes in while drawing. */
    protected GeneralPath getHelperPath() {
        if (helperPath == null) {
            helperPath = new GeneralPath();
        }
        return helperPath;
    }

    /** The visible part of the level's line. */
    protected GeneralPath getLevelPath(int index) {
        levelPaths = sized(levelPaths);
        return levelPaths.get(index);
    }

    /** The visible part of the band under the level. */
    protected GeneralPath getLevelFillPath(int index) {
        levelFillPaths = sized(levelFillPaths);
        return levelFillPaths.get(index);
    }

    /** The whole (not cut) line of the level. */
    protected Line2D getLine(int index) {
        if (lines == null) {
            lines = new ArrayList<>();
        }
        while (lines.size() < levels.size()) {
            lines.add(new Line2D.Double());
        }
        return lines.get(index);
    }

    protected void resetLevelPaths() {
        levelPaths = sized(levelPaths);
        levelPaths.forEach(GeneralPath::reset);
    }

    protected void resetLevelFillPaths() {
        levelFillPaths = sized(levelFillPaths);
        levelFillPaths.forEach(GeneralPath::reset);
    }

    protected void resetLines() {
        lines = new ArrayList<>();
    }

    private List<GeneralPath> sized(List<GeneralPath> paths) {
        List<GeneralPath> result = paths == null ? new ArrayList<>() : paths;
        while (result.size() < levels.size()) {
            result.add(new GeneralPath());
        }
        while (result.size() > levels.size()) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    /** Whether the point lies more than three screen widths off the panel. */
    protected boolean isOutOfRange(int pointIndex, IMapper dataMapper) {
        return isOutOfRange(pointIndex, dataMapper, 3);
    }

    // ---- hit-testing and tooltip

    /** The point moved onto the level line under it; null when no level is there. */
    @Override
    public Point getIntersectionPoint(Point point, IMapper mapper, int maxDistance) {
        Point onLevel = new Point(point);
        return getLevelAt(onLevel, mapper, maxDistance) != null ? onLevel : null;
    }

    /** The lines of the level under the point; none when no level is there. */
    @Override
    protected List<String[]> getTooltipExtInfo(Point point, IMapper mapper, int range,
            FormattersManager formattersManager) {
        LevelInfo level = getLevelAt(new Point(point), mapper, range);
        return level == null ? null : getLevelInfo(level, mapper, formattersManager);
    }

    // ---- preferences

    @Override
    public void savePreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.savePreferences(chartObjectNode, onlyCommon);
        if (fillColor != null) {
            chartObjectNode.putInt(ChartObjectPreferencesKeys.FILL_COLOR, fillColor.getRGB());
        }
        chartObjectNode.putFloat(ChartObjectPreferencesKeys.FILL_ALPHA, fillOpacity);
        for (LevelsDisplayOption option : LevelsDisplayOption.values()) {
            chartObjectNode.putBoolean(ChartObjectPreferencesKeys.LEVEL_DISPLAY_OPTION + "." + option.name(),
                    displayOptions.contains(option));
        }
        Preferences levelsNode = chartObjectNode.node(ChartObjectPreferencesKeys.LEVELS);
        try {
            for (String child : levelsNode.childrenNames()) {
                levelsNode.node(child).removeNode();
            }
        } catch (BackingStoreException e) {
            LOGGER.warn("Old levels not removed", e);
        }
        for (int i = 0; i < levels.size(); i++) {
            LevelInfo level = levels.get(i);
            Preferences levelNode = levelsNode.node(String.valueOf(i));
            levelNode.put(ChartObjectPreferencesKeys.LEVEL_LABEL, level.getLabel());
            levelNode.putDouble(ChartObjectPreferencesKeys.LEVEL_VALUE, level.getValue());
            if (level.getColor() != null) {
                levelNode.putInt(ChartObjectPreferencesKeys.LEVEL_COLOR, level.getColor().getRGB());
            }
            if (level.getFillColor() != null) {
                levelNode.putInt(ChartObjectPreferencesKeys.LEVEL_FILL_COLOR, level.getFillColor().getRGB());
            }
        }
    }

    /** Levels not saved (an object saved before it had levels) are the defaults. */
    @Override
    public void loadPreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.loadPreferences(chartObjectNode, onlyCommon);
        int rgb = chartObjectNode.getInt(ChartObjectPreferencesKeys.FILL_COLOR, Integer.MIN_VALUE);
        fillColor = rgb == Integer.MIN_VALUE ? null : new Color(rgb, true);
        fillOpacity = chartObjectNode.getFloat(ChartObjectPreferencesKeys.FILL_ALPHA, getDefaultAlpha());
        displayOptions = EnumSet.noneOf(LevelsDisplayOption.class);
        for (LevelsDisplayOption option : LevelsDisplayOption.values()) {
            if (chartObjectNode.getBoolean(ChartObjectPreferencesKeys.LEVEL_DISPLAY_OPTION + "." + option.name(),
                    isLevelsDisplayOptionSupported(option))) {
                displayOptions.add(option);
            }
        }
        List<LevelInfo> loaded = new ArrayList<>();
        try {
            if (chartObjectNode.nodeExists(ChartObjectPreferencesKeys.LEVELS)) {
                Preferences levelsNode = chartObjectNode.node(ChartObjectPreferencesKeys.LEVELS);
                for (int i = 0; levelsNode.nodeExists(String.valueOf(i)); i++) {
                    Preferences levelNode = levelsNode.node(String.valueOf(i));
                    int color = levelNode.getInt(ChartObjectPreferencesKeys.LEVEL_COLOR, Integer.MIN_VALUE);
                    int fill = levelNode.getInt(ChartObjectPreferencesKeys.LEVEL_FILL_COLOR, Integer.MIN_VALUE);
                    loaded.add(new LevelInfo(levelNode.get(ChartObjectPreferencesKeys.LEVEL_LABEL, ""),
                            levelNode.getDouble(ChartObjectPreferencesKeys.LEVEL_VALUE, 0),
                            color == Integer.MIN_VALUE ? null : new Color(color, true),
                            fill == Integer.MIN_VALUE ? null : new Color(fill, true)));
                }
            }
        } catch (BackingStoreException e) {
            LOGGER.warn("Levels not loaded", e);
        }
        levels = loaded.isEmpty() ? new ArrayList<>(getDefaults()) : loaded;
    }

    /** The look of a leveled drawing: that of any drawing plus its levels, fill and label parts. */
    protected static class LeveledObjectSettings extends Settings {

        private final List<LevelInfo> levels;
        private final Color fillColor;
        private final float fillOpacity;
        private final Set<LevelsDisplayOption> displayOptions;

        protected LeveledObjectSettings(AbstractLeveledChartObject chartObject) {
            super(chartObject);
            levels = new ArrayList<>(chartObject.levels);
            fillColor = chartObject.fillColor;
            fillOpacity = chartObject.fillOpacity;
            displayOptions = EnumSet.copyOf(chartObject.displayOptions.isEmpty()
                    ? EnumSet.noneOf(LevelsDisplayOption.class) : chartObject.displayOptions);
        }

        /** The level settings go only to another leveled drawing. */
        @Override
        protected void apply(ChartObject chartObject) {
            super.apply(chartObject);
            if (!(chartObject instanceof AbstractLeveledChartObject)) {
                return;
            }
            AbstractLeveledChartObject leveled = (AbstractLeveledChartObject) chartObject;
            leveled.levels = new ArrayList<>(levels);
            leveled.fillColor = fillColor;
            leveled.fillOpacity = fillOpacity;
            leveled.displayOptions = displayOptions.isEmpty() ? EnumSet.noneOf(LevelsDisplayOption.class)
                    : EnumSet.copyOf(displayOptions);
        }
    }
}
