package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

/**
 * The OHLC informer drawing (open, high, low, close of the candle under the cursor).
 */
public interface IOhlcChartObject extends IChartObject {
}
