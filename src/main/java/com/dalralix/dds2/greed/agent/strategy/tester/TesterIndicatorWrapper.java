package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorWrapper;

/**
 * An indicator a tested strategy put on a tester chart. It belongs to the test's data, so it is
 * not copied to other charts.
 */
public class TesterIndicatorWrapper extends IndicatorWrapper {

    public TesterIndicatorWrapper(IndicatorHolder indicatorHolder, int chartPanelId) {
        super(indicatorHolder, chartPanelId);
    }

    @Override
    public TesterIndicatorWrapper clone() {
        return (TesterIndicatorWrapper) super.clone();
    }
}
