package com.dalralix.charts.math.dataprovider;

/**
 * The long jobs a chart reports progress of.
 */
public enum TargetProcessEnum {
    DATA_LOADING,
    INDICATOR_CALCULATION
}
