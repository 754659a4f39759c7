package com.dalralix.charts.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The settings of one indicator sub panel of a chart: its id, the share of the chart's height it
 * takes, whether it is minimized, and the ids of its indicators in the order they are listed on
 * it (their drawings stay with the indicators).
 */
public class SubPanelBean {

    /** Share of the chart's height a new sub panel takes. */
    public static final double DEFAULT_HEIGHT_RATIO = 0.2;

    private final int id;
    private double heightRatio = DEFAULT_HEIGHT_RATIO;
    private boolean minimized;
    private final List<Integer> indicatorIds = new ArrayList<>();

    public SubPanelBean(int id) {
        this.id = id;
    }

    /** A copy of the settings. */
    public SubPanelBean(SubPanelBean source) {
        this(source.id, source);
    }

    /** The settings of the source under another sub panel id. */
    public SubPanelBean(int id, SubPanelBean source) {
        this(id);
        heightRatio = source.heightRatio;
        minimized = source.minimized;
        indicatorIds.addAll(source.indicatorIds);
    }

    /**
     * The settings of several sub panels merged into one, for indicators copied from them: the
     * id, height and state of the first, and the indicators of all, under the ids the copies got.
     * Indicators that were not copied are left out.
     *
     * @param copiedIndicatorIds the id of each copied indicator by the id of its source
     */
    public SubPanelBean(List<SubPanelBean> sources, Map<Integer, Integer> copiedIndicatorIds) {
        this(sources.isEmpty() || sources.get(0) == null ? -1 : sources.get(0).id);
        if (!sources.isEmpty() && sources.get(0) != null) {
            heightRatio = sources.get(0).heightRatio;
            minimized = sources.get(0).minimized;
        }
        for (SubPanelBean source : sources) {
            if (source == null) {
                continue;
            }
            for (Integer sourceId : source.indicatorIds) {
                Integer newId = copiedIndicatorIds.get(sourceId);
                if (newId != null && !indicatorIds.contains(newId)) {
                    indicatorIds.add(newId);
                }
            }
        }
    }

    public int getId() {
        return id;
    }

    /** The share of the chart's height the panel takes, from 0 to 1. */
    public double getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(double heightRatio) {
        this.heightRatio = Math.max(0, Math.min(1, heightRatio));
    }

    public boolean isMinimized() {
        return minimized;
    }

    public void setMinimized(boolean minimized) {
        this.minimized = minimized;
    }

    /** The ids of the panel's indicators in the order they are listed. */
    public List<Integer> getIndicatorIds() {
        return new ArrayList<>(indicatorIds);
    }

    public void setIndicatorIds(List<Integer> ids) {
        indicatorIds.clear();
        indicatorIds.addAll(ids);
    }

    @Override
    public String toString() {
        return "SubPanelBean[" + id + ", " + heightRatio + (minimized ? ", minimized" : "") + ", " + indicatorIds + "]";
    }
}
