package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

/**
 * A freehand (pencil) drawing.
 */
public interface IPencilChartObject extends IChartObject {
}
