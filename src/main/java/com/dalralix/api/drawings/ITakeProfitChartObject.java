package com.dalralix.api.drawings;

/**
 * An order line at a take-profit price.
 */
public interface ITakeProfitChartObject extends IOrderLineChartObject {
}
