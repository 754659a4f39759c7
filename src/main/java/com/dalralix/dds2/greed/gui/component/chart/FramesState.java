package com.dalralix.dds2.greed.gui.component.chart;

/**
 * How the widgets of a container are arranged by the Arrange menu.
 */
public enum FramesState {
    ORDERED("item.tile.ordered"),
    HORIZONTAL("item.tile.horizontal"),
    VERTICAL("item.tile.vertical");

    private final String label;

    FramesState(String label) {
        this.label = label;
    }

    /** Localization key of the menu item. */
    public String getLabel() {
        return label;
    }
}
