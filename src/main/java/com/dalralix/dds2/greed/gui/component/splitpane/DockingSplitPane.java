package com.dalralix.dds2.greed.gui.component.splitpane;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JSplitPane;

/**
 * Split pane the docking framework puts between two docked areas. On resize each side grows in
 * proportion to its preferred size, so a small area stays small.
 */
public class DockingSplitPane extends JSplitPane {

    private static final double DEFAULT_RESIZE_WEIGHT = 0.5;

    public DockingSplitPane(int orientation) {
        super(orientation);
        setContinuousLayout(true);
    }

    /**
     * The left/top component's share of both components' preferred length along the split;
     * one half when neither has a preferred length.
     */
    public double calculateResizeWeight() {
        double left = preferredLength(getLeftComponent());
        double right = preferredLength(getRightComponent());
        double total = left + right;
        return total <= 0 ? DEFAULT_RESIZE_WEIGHT : left / total;
    }

    private double preferredLength(Component component) {
        if (component == null) {
            return 0;
        }
        Dimension size = component.getPreferredSize();
        return getOrientation() == HORIZONTAL_SPLIT ? size.width : size.height;
    }
}
