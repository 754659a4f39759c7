package com.dalralix.charts.chartbuilder;

import com.dalralix.charts.math.dataprovider.IIndicatorsContainer;

/**
 * What a chart's indicator dialogs work with: the chart's data and its indicators.
 */
public interface IDataManagerAndIndicatorsContainer extends IIndicatorsContainer {
}
