package com.dalralix.api.indicators;

import com.dalralix.api.IBar;
import com.dalralix.api.ITimedData;

import java.util.List;

/**
 * Lets an indicator drawn on a chart of another period map its values onto the chart's bars.
 */
public interface IFormulaTimeData {

    /**
     * For each chart bar from..to (indexes into candles), the indicator's values that fall into it;
     * element i of the list belongs to candles[i].
     */
    List<ITimedData[]> getFormulaBars(IBar[] candles, int from, int to);

    /** Whether a chart bar starts a new bar of the indicator's period (previous may be null). */
    boolean isFormulaBarStart(IBar bar, IBar previousBar);

    /** The value of an output of the indicator at one of its elements. */
    Object getFormulaValue(ITimedData data, int outputIndex);
}
