package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

/**
 * A text label anchored to a corner of the chart.
 */
public interface IScreenLabelChartObject extends IChartObject {

    /** The chart corner the label's distances are measured from. */
    enum Corner {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    Corner getCorner();

    void setCorner(Corner corner);

    /** The distance in pixels from the corner's vertical edge. */
    int getxDistance();

    void setxDistance(int xDistance);

    /** The distance in pixels from the corner's horizontal edge. */
    int getyDistance();

    void setyDistance(int yDistance);
}
