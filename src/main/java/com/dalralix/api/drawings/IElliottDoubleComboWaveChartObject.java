package com.dalralix.api.drawings;

/** SKELETON */
public interface IElliottDoubleComboWaveChartObject {
}
