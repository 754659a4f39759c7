package com.dalralix.api.drawings;

/**
 * An Elliott correction wave.
 */
public interface IElliottCorrectionWaveChartObject extends IElliottWaveChartObject {
}
