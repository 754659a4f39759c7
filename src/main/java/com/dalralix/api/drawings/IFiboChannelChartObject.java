package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

/**
 * A Fibonacci channel drawing.
 */
public interface IFiboChannelChartObject extends IChartObject {

    /** Whether the level lines end at the drawing's points instead of running across the chart. */
    boolean isFixedSides();

    void setFixedSides(boolean fixedSides);
}
