package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

/**
 * A Fibonacci channel drawing.
 */
public interface IFiboChannelChartObject extends IChartObject {
}
