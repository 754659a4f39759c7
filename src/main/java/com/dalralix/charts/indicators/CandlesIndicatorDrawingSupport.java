/*
 * Feeds candle bars from a buffered candle sequence into the shared indicator drawing logic, using
 * the given geometry calculator for layout.
 */
package com.dalralix.charts.indicators;

import com.dalralix.api.IBar;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedCandlesSequence;
import com.dalralix.charts.mappers.time.GeometryCalculator;

public class CandlesIndicatorDrawingSupport extends
        AbstractIndicatorDrawingSupport<CandleData, BufferedCandlesSequence> {

    /**
     * Creates the candles indicator drawing support.
     *
     * @param geometryCalculator geometry calculator
     */
    public CandlesIndicatorDrawingSupport(final GeometryCalculator geometryCalculator) {
        super(geometryCalculator);
    }

    @Override
    public IBar[] getCandles() {
        // Returns whatever array the inherited data sequence currently holds.
        return dataSequence.getData();
    }

    @Override
    public boolean isTimeAggregatedPeriod() {
        // forcibly
        return true;
    }

}
