package com.dalralix.charts.chartbuilder;

/**
 * The part of a chart's operations that follows the size of its panels, as the part that follows
 * the data holds it.
 */
public interface IGeometryOperationManagerStrategy {
}
