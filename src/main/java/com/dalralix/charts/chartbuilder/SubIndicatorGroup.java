package com.dalralix.charts.chartbuilder;

import com.dalralix.api.indicators.IndicatorWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The indicators shown together on one sub panel of a chart.
 */
public class SubIndicatorGroup {

    private final List<IndicatorWrapper> indicators;

    public SubIndicatorGroup(List<IndicatorWrapper> indicators) {
        this.indicators = new ArrayList<>(indicators);
    }

    /**
     * The group's indicators calculated on prices, not on another indicator's output: their
     * values set the sub panel's scale.
     */
    public List<IndicatorWrapper> getBasicSubIndicators() {
        List<IndicatorWrapper> basic = new ArrayList<>();
        for (IndicatorWrapper indicator : indicators) {
            boolean fromIndicator = false;
            for (int parentId : indicator.getParentIndicatorIds()) {
                fromIndicator |= parentId >= 0;
            }
            if (!fromIndicator) {
                basic.add(indicator);
            }
        }
        return basic;
    }
}
