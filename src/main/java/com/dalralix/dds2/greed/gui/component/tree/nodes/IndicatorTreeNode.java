package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.indicators.IndicatorWrapper;

/**
 * An indicator shown on a chart, labelled by the indicator's name.
 */
public class IndicatorTreeNode extends ChartChildTreeNode {

    private final IndicatorWrapper indicator;

    public IndicatorTreeNode(IndicatorWrapper indicator, ChartTreeNode parent) {
        super(indicator.getName(), parent);
        this.indicator = indicator;
    }

    public IndicatorWrapper getIndicator() {
        return indicator;
    }

    /** The chart sub-panel showing the indicator (-1 = the main price panel). */
    public int getSubPanelId() {
        return indicator.getSubPanelId();
    }

    @Override
    public String getName() {
        return indicator.getName();
    }
}
