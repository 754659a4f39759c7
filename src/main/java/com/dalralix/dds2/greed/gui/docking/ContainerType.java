package com.dalralix.dds2.greed.gui.docking;

/**
 * The main-window container a widget lives in. The title names the container's settings node.
 */
public enum ContainerType {
    LEFT("LeftContainer"),
    TOP("TopContainer"),
    BOTTOM("BottomContainer"),
    MARKET_OVERVIEW("MarketOverviewContainer");

    private final String title;

    ContainerType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
