package com.dalralix.charts.persistence;

import com.dalralix.api.IChartObject;
import com.dalralix.api.indicators.IndicatorWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * An indicator of a chart as saved with the chart template: the indicator, the sub panel it is on
 * and the drawings of that sub panel.
 */
public class IndicatorBean {

    private final IndicatorWrapper indicatorWrapper;
    private List<IChartObject> chartObjects = new ArrayList<>();

    public IndicatorBean(IndicatorWrapper indicatorWrapper) {
        this.indicatorWrapper = indicatorWrapper;
    }

    public IndicatorWrapper getIndicatorWrapper() {
        return indicatorWrapper;
    }

    public int getId() {
        return indicatorWrapper.getId();
    }

    public int getSubPanelId() {
        return indicatorWrapper.getSubPanelId();
    }

    public List<IChartObject> getChartObjects() {
        return chartObjects;
    }

    public void setChartObjects(List<IChartObject> chartObjects) {
        this.chartObjects = new ArrayList<>(chartObjects);
    }
}
