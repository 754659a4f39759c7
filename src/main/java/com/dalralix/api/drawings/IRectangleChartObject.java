package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

/**
 * A rectangle drawing.
 */
public interface IRectangleChartObject extends IChartObject {
}
