package com.dalralix.charts.data.datacache;

/**
 * One order's history as a chart shows it, served by an orders data provider for a time span.
 */
public class OrderHistoricalData {
}
