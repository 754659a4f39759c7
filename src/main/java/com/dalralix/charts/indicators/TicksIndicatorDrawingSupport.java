/*
 * Adapts indicator drawing to tick data by presenting the tick sequence's one-second candles as
 * bars, choosing ask or bid by the offer side. Those candle arrays are padded with extra entries
 * before and after the visible range. Screen indices therefore start past the leading extras, and
 * the on-screen count excludes both pads.
 */
package com.dalralix.charts.indicators;

import com.dalralix.api.IBar;
import com.dalralix.api.OfferSide;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedTicksSequence;
import com.dalralix.charts.mappers.time.GeometryCalculator;

/**
 * Supports the drawing of indicators whose data is in tick form.
 */
public class TicksIndicatorDrawingSupport extends AbstractIndicatorDrawingSupport<TickData, BufferedTicksSequence> {

    public TicksIndicatorDrawingSupport(GeometryCalculator geometryCalculator) {
        super(geometryCalculator);
    }

    @Override
    public IBar[] getCandles() {
        return offerSide == OfferSide.ASK ? dataSequence.getOneSecCandlesAsk() : dataSequence.getOneSecCandlesBid();
    }

    @Override
    public int getIndexOfFirstCandleOnScreen() {
        return dataSequence.getOneSecExtraBefore();
    }

    @Override
    public int getNumberOfCandlesOnScreen() {
        // The ask array's length stands for both sides, so ask and bid arrays are expected to
        // match. For example, 100 candles with 10 before and 5 after leaves 85 on screen.
        return dataSequence.getOneSecCandlesAsk().length - dataSequence.getOneSecExtraBefore() - dataSequence.getOneSecExtraAfter();
    }

    @Override
    public float getMiddleOfCandle(int candleIndex) {
        // The candle index is shifted back by the leading extras to get a screen-relative index
        // before looking up its start time. A result of -1 means there is no time for that index,
        // which yields NaN.
        long requestedCandleStart = timeToXMapper.getTime(candleIndex - dataSequence.getOneSecExtraBefore());
        if (requestedCandleStart == -1) return Float.NaN;
        // middle of a one-second candle
        float candleX = timeToXMapper.xt(requestedCandleStart + 500L);
        return Float.isNaN(candleX) ? Float.NaN : Math.round(candleX);
    }

    @Override
    public boolean isTimeAggregatedPeriod() {
        return true;
    }
}
