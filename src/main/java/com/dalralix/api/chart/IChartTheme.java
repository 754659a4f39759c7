package com.dalralix.api.chart;

/** SKELETON */
public interface IChartTheme {
}
