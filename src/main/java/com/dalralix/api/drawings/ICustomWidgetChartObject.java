package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

/**
 * A custom widget placed on a chart.
 */
public interface ICustomWidgetChartObject extends IChartObject {
}
