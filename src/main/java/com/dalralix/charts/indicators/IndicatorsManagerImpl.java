package com.dalralix.charts.indicators;

import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.api.indicators.LevelInfo;
import com.dalralix.charts.utils.GraphicHelper;

import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Which indicator of a chart the mouse points at (highlighted) and which one the user picked
 * (selected). The drawing of the indicators hands over the shapes each indicator's outputs and
 * levels were last drawn as; the pointer is tested against them, the indicator drawn last first.
 */
public class IndicatorsManagerImpl {

    private final int highlightRange;
    private final Map<IndicatorWrapper, DrawnIndicator> drawn = new LinkedHashMap<>();
    private IndicatorWrapper highlightedIndicator;
    private LevelInfo highlightedLevel;
    private IndicatorWrapper selectedIndicator;

    /**
     * @param highlightRange distance in pixels within which the pointer is over an indicator
     */
    public IndicatorsManagerImpl(int highlightRange) {
        this.highlightRange = highlightRange;
    }

    public int getHighlightRange() {
        return highlightRange;
    }

    /**
     * Keeps the shapes the indicator was drawn as: its outputs and its levels, in place of those
     * kept before.
     */
    public synchronized void setDrawnShapes(IndicatorWrapper indicator, List<GeneralPath> outputPaths,
            Map<LevelInfo, GeneralPath> levelPaths) {
        drawn.remove(indicator);
        drawn.put(indicator, new DrawnIndicator(outputPaths, levelPaths));
    }

    /** Forgets the indicator (removed from the chart); it is no longer highlighted or selected. */
    public synchronized void removeIndicator(IndicatorWrapper indicator) {
        drawn.remove(indicator);
        if (indicator == highlightedIndicator) {
            dehighlightHighlightedIndicator();
        }
        if (indicator == selectedIndicator) {
            unselectSelectedIndicator();
        }
    }

    /**
     * Highlights the indicator of the panel under the point (or its level), or none.
     *
     * @param subPanelId the panel the point is on; -1 for the main panel
     * @return whether the highlighted indicator or level changed
     */
    public synchronized boolean triggerHighlighting(Point point, int subPanelId) {
        Rectangle2D area = new Rectangle2D.Double(point.x - highlightRange, point.y - highlightRange,
                2.0 * highlightRange, 2.0 * highlightRange);
        IndicatorWrapper foundIndicator = null;
        LevelInfo foundLevel = null;
        List<Map.Entry<IndicatorWrapper, DrawnIndicator>> entries = new ArrayList<>(drawn.entrySet());
        for (int i = entries.size() - 1; i >= 0 && foundIndicator == null; i--) {
            IndicatorWrapper indicator = entries.get(i).getKey();
            if (indicator.getSubPanelId() != subPanelId || indicator.isHidden()) {
                continue;
            }
            DrawnIndicator shapes = entries.get(i).getValue();
            for (GeneralPath path : shapes.outputPaths) {
                if (GraphicHelper.intersects(path, area)) {
                    foundIndicator = indicator;
                    break;
                }
            }
            if (foundIndicator == null) {
                for (Map.Entry<LevelInfo, GeneralPath> level : shapes.levelPaths.entrySet()) {
                    if (GraphicHelper.intersects(level.getValue(), area)) {
                        foundIndicator = indicator;
                        foundLevel = level.getKey();
                        break;
                    }
                }
            }
        }
        boolean changed = foundIndicator != highlightedIndicator || foundLevel != highlightedLevel;
        highlightedIndicator = foundIndicator;
        highlightedLevel = foundLevel;
        return changed;
    }

    /** Whether an indicator of the panel (-1: the main panel) is highlighted. */
    public synchronized boolean isSomeIndicatorHighlighted(int subPanelId) {
        return highlightedIndicator != null && highlightedIndicator.getSubPanelId() == subPanelId;
    }

    /** Whether an indicator of the panel (-1: the main panel) is selected. */
    public synchronized boolean isSomeIndicatorSelected(int subPanelId) {
        return selectedIndicator != null && selectedIndicator.getSubPanelId() == subPanelId;
    }

    public synchronized IndicatorWrapper getHighlightedIndicator() {
        return highlightedIndicator;
    }

    /** The level of the highlighted indicator under the pointer; null when the pointer is on an output. */
    public synchronized LevelInfo getHighlightedLevel() {
        return highlightedLevel;
    }

    public synchronized void dehighlightHighlightedIndicator() {
        highlightedIndicator = null;
        highlightedLevel = null;
    }

    public synchronized IndicatorWrapper getSelectedIndicator() {
        return selectedIndicator;
    }

    public synchronized void setSelectedIndicator(IndicatorWrapper indicator) {
        selectedIndicator = indicator;
    }

    public synchronized void unselectSelectedIndicator() {
        selectedIndicator = null;
    }

    /** The shapes an indicator was last drawn as. */
    private static final class DrawnIndicator {

        private final List<GeneralPath> outputPaths;
        private final Map<LevelInfo, GeneralPath> levelPaths;

        DrawnIndicator(List<GeneralPath> outputPaths, Map<LevelInfo, GeneralPath> levelPaths) {
            this.outputPaths = new ArrayList<>(outputPaths);
            this.levelPaths = new LinkedHashMap<>(levelPaths);
        }
    }
}
