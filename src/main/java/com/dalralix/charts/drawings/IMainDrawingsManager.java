package com.dalralix.charts.drawings;

/**
 * Drawings manager of a chart's main panel.
 */
public interface IMainDrawingsManager extends IDrawingsManager {
}
