package com.dalralix.charts.drawings;

/**
 * A drawing with retracement levels the user can edit through its drawings manager.
 */
public interface IRetracementLevels {
}
