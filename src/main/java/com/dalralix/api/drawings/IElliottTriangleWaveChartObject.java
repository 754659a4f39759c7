package com.dalralix.api.drawings;

/**
 * An Elliott triangle wave.
 */
public interface IElliottTriangleWaveChartObject extends IElliottWaveChartObject {
}
