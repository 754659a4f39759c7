/*
 * Chart and breadcrumb depths, ordered from currencies down to positions.
 */
package com.dalralix.dds2.greed.gui.component.exposure;

public enum ExposureChartLevel {

    CURRENCIES,
    INSTRUMENTS,
    POSITIONS
}
