package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

/**
 * A Schiff pitchfork drawing.
 */
public interface ISchiffPitchforkChartObject extends IChartObject {
}
