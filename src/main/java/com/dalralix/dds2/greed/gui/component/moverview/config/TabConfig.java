package com.dalralix.dds2.greed.gui.component.moverview.config;

/**
 * One market overview tab in a {@link MarketOverviewConfig}: its position among the tabs and
 * whether it was the selected tab when the overview was last shown.
 */
public class TabConfig {

    private final int index;
    private final boolean lastActive;

    public TabConfig(int index, boolean lastActive) {
        this.index = index;
        this.lastActive = lastActive;
    }

    public int getIndex() {
        return index;
    }

    public boolean isLastActive() {
        return lastActive;
    }
}
