package com.dalralix.api.drawings;

/**
 * An Elliott double combo wave.
 */
public interface IElliottDoubleComboWaveChartObject extends IElliottWaveChartObject {
}
