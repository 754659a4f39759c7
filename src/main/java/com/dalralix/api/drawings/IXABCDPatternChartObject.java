package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

/**
 * An XABCD pattern drawing.
 */
public interface IXABCDPatternChartObject extends IChartObject {
}
