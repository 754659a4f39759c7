package com.dalralix.api.drawings;

/**
 * An Elliott impulse wave.
 */
public interface IElliottImpulseWaveChartObject extends IElliottWaveChartObject {
}
