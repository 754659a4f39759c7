package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

/**
 * A triangle pattern drawing.
 */
public interface ITrianglePatternChartObject extends IChartObject {
}
