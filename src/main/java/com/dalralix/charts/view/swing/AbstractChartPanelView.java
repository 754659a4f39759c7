package com.dalralix.charts.view.swing;

import java.awt.Point;

import javax.swing.JPanel;

/**
 * The Swing view of a chart: its main panel with the indicator sub panels under it. Tells where on
 * it an indicator dragged over the chart would be dropped.
 */
public abstract class AbstractChartPanelView extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Where an indicator is dropped: onto a panel (direction 0), or into a new sub panel above
     * (-1) or below (1) a panel. The main panel has the sub panel id -1.
     */
    public static final class DropLocation {

        private final int subPanelId;
        private final int dir;

        public DropLocation(int subPanelId, int dir) {
            this.subPanelId = subPanelId;
            this.dir = dir;
        }

        /** Id of the panel the drop is on or next to; -1 for the main panel. */
        public int getSubPanelId() {
            return subPanelId;
        }

        /** 0 onto the panel, -1 into a new sub panel above it, 1 into a new sub panel below it. */
        public int getDir() {
            return dir;
        }

        @Override
        public String toString() {
            return "DropLocation[" + subPanelId + ", " + dir + "]";
        }
    }

    /** Where a drop at the point (in this view's coordinates) goes. */
    public abstract DropLocation getDropLocation(Point point);
}
