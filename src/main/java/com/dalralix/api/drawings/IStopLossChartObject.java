package com.dalralix.api.drawings;

/**
 * An order line at a stop-loss price.
 */
public interface IStopLossChartObject extends IOrderLineChartObject {
}
