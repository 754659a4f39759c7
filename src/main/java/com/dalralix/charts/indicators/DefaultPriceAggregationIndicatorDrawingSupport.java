/*
 * Adapts indicator drawing to price-aggregated data, where bars are price ranges rather than fixed
 * time periods. Candles come straight from the buffered price-range sequence, and the period is
 * reported as not time-aggregated.
 */
package com.dalralix.charts.indicators;

import com.dalralix.api.IBar;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;
import com.dalralix.charts.dataprovider.datasequence.timed.AbstractBufferedPriceRangeSequence;
import com.dalralix.charts.mappers.time.GeometryCalculator;

/**
 * Supports the drawing of indicators whose data is in price aggregation form, and not in time aggregation form.
 */
public class DefaultPriceAggregationIndicatorDrawingSupport<T extends AbstractPriceAggregationData,TDS extends AbstractBufferedPriceRangeSequence<T>> extends AbstractIndicatorDrawingSupport<T,TDS> {

    public DefaultPriceAggregationIndicatorDrawingSupport(GeometryCalculator geometryCalculator) {
        super(geometryCalculator);
    }

    @Override
    public IBar[] getCandles() {
        return dataSequence.getData();
    }

    @Override
    public int getXForTime(long time, boolean stickToCandleBarTime) {
        // When not sticking to candle time, the mapper's precise float x for the exact time is
        // used. Otherwise the inherited candle-snapped x is used. Either way the value is rounded
        // to a whole pixel.
        return Math.round(!stickToCandleBarTime ? timeToXMapper.getPreciseXForTime(time) : super.getXForTime (time,stickToCandleBarTime));
    }

    @Override
    public boolean isTimeAggregatedPeriod() {
    	return false;
    }

}
