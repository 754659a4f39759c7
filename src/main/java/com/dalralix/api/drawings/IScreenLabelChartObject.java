package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

/**
 * A text label anchored to a corner of the chart.
 */
public interface IScreenLabelChartObject extends IChartObject {
}
