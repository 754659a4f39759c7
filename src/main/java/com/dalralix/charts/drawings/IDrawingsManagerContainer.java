package com.dalralix.charts.drawings;

/**
 * Holds the drawings managers of a chart's panels.
 */
public interface IDrawingsManagerContainer {
}
