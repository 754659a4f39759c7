package com.dalralix.api;

import com.dalralix.api.drawings.IEntryOrderChartObject;
import com.dalralix.api.drawings.IStopLossChartObject;
import com.dalralix.api.drawings.ITakeProfitChartObject;

/**
 * Makes chart objects for a chart; add them with {@link IChart#add}.
 */
public interface IChartObjectFactory {

    IEntryOrderChartObject createEntryOrderLine(String key, double price);

    IStopLossChartObject createStopLossLine(String key, double price);

    ITakeProfitChartObject createTakeProfitLine(String key, double price);
}
