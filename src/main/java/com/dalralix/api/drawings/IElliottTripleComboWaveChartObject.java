package com.dalralix.api.drawings;

/**
 * An Elliott triple combo wave.
 */
public interface IElliottTripleComboWaveChartObject extends IElliottWaveChartObject {
}
