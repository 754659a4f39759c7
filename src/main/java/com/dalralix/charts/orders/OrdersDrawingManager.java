package com.dalralix.charts.orders;

/**
 * The orders drawn on a chart, as its drawing strategies hold them.
 */
public class OrdersDrawingManager {
}
