package com.dalralix.charts.indicators;

import com.dalralix.api.IBar;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.impl.TimedData;
import com.dalralix.api.indicators.IFormulaTimeData;
import com.dalralix.api.indicators.IIndicatorDrawingSupport;
import com.dalralix.charts.dataprovider.datasequence.timed.IBufferedTimedDataSequence;
import com.dalralix.charts.mappers.time.GeometryCalculator;
import com.dalralix.charts.mappers.time.ITimeToXMapper;
import com.dalralix.charts.mappers.value.IValueToYMapper;

/**
 * What an indicator's outputs are drawn against: the chart's bars of a data sequence, where each
 * bar is on the panel (x) and where a value is (y). The subclass tells which bars of its kind of
 * data the indicator was calculated on.
 *
 * @param <T> the data of the sequence
 * @param <TDS> the sequence
 */
public abstract class AbstractIndicatorDrawingSupport<T extends TimedData, TDS extends IBufferedTimedDataSequence<T>>
        implements IIndicatorDrawingSupport {

    /** Least pixels between two handlers of a selected indicator's output. */
    private static final int HANDLER_SPACING = 20;

    protected final GeometryCalculator geometryCalculator;
    protected TDS dataSequence;
    protected OfferSide offerSide;
    protected ITimeToXMapper timeToXMapper;
    protected IValueToYMapper valueToYMapper;
    private Period period;
    private JFTimeZone jfTimeZone;
    private IFormulaTimeData formulaTimeData;

    protected AbstractIndicatorDrawingSupport(GeometryCalculator geometryCalculator) {
        this.geometryCalculator = geometryCalculator;
    }

    /**
     * Sets what the next drawing is done against.
     *
     * @param jfTimeZone the time zone the period's bars start in; null for the platform's
     */
    public void setDrawingContext(TDS dataSequence, OfferSide offerSide, Period period, JFTimeZone jfTimeZone,
            ITimeToXMapper timeToXMapper, IValueToYMapper valueToYMapper) {
        this.dataSequence = dataSequence;
        this.offerSide = offerSide;
        this.period = period;
        this.jfTimeZone = jfTimeZone;
        this.timeToXMapper = timeToXMapper;
        this.valueToYMapper = valueToYMapper;
    }

    public TDS getDataSequence() {
        return dataSequence;
    }

    @Override
    public abstract IBar[] getCandles();

    /** The values of the outputs calculated by sub periods (formulas); null when there are none. */
    @Override
    public IFormulaTimeData getFormulaTimeData() {
        return formulaTimeData;
    }

    public void setFormulaTimeData(IFormulaTimeData formulaTimeData) {
        this.formulaTimeData = formulaTimeData;
    }

    @Override
    public Period getPeriod() {
        return period;
    }

    @Override
    public JFTimeZone getJFTimeZone() {
        return jfTimeZone;
    }

    /** All bars of the sequence are on the screen. */
    @Override
    public int getNumberOfCandlesOnScreen() {
        return getCandles().length;
    }

    @Override
    public int getIndexOfFirstCandleOnScreen() {
        return 0;
    }

    @Override
    public float getCandleLineWidth() {
        return 1f;
    }

    @Override
    public float getCandleWidthInPixels() {
        return geometryCalculator.getCandleWidth();
    }

    @Override
    public float getCandleWidthInPixels(int index) {
        return getCandleWidthInPixels();
    }

    @Override
    public float getSpaceBetweenCandlesInPixels() {
        return geometryCalculator.getSpaceBetweenCandles();
    }

    @Override
    public float getSpaceBetweenCandlesInPixels(int index) {
        return getSpaceBetweenCandlesInPixels();
    }

    /** X of the middle of the bar with the index; NaN when it is not on the panel. */
    @Override
    public float getMiddleOfCandle(int index) {
        IBar[] candles = getCandles();
        if (index < 0 || index >= candles.length) {
            return Float.NaN;
        }
        return timeToXMapper.xt(candles[index].getTime());
    }

    @Override
    public int getXForTime(long time, boolean stickToCandleBarTime) {
        return Math.round(stickToCandleBarTime ? timeToXMapper.xt(time) : timeToXMapper.getPreciseXForTime(time));
    }

    @Override
    public float getYForValue(double value) {
        return valueToYMapper.yv(value);
    }

    @Override
    public int getShiftedIndex(int index, int shift) {
        return index + shift;
    }

    /**
     * The time of the bar the shift away from the bar at the time: taken from the bars when they
     * reach that far, else by whole periods (time bars) or the mean distance of the bars.
     */
    @Override
    public long getShiftedTime(long time, int shift) {
        IBar[] candles = getCandles();
        int index = -1;
        for (int i = 0; i < candles.length; i++) {
            if (candles[i].getTime() <= time) {
                index = i;
            } else {
                break;
            }
        }
        int shifted = index + shift;
        if (index >= 0 && shifted >= 0 && shifted < candles.length) {
            return candles[shifted].getTime();
        }
        long step;
        if (isTimeAggregatedPeriod() && period != null && period.getInterval() > 0) {
            step = period.getInterval();
        } else if (candles.length > 1) {
            step = Math.max(1, (candles[candles.length - 1].getTime() - candles[0].getTime()) / (candles.length - 1));
        } else {
            step = 1000;
        }
        return time + shift * step;
    }

    /** Handlers are drawn on every bar that keeps them at least 20 pixels apart. */
    @Override
    public boolean isHandlerNeeded(int index) {
        int width = Math.max(1, geometryCalculator.getDataUnitWidth());
        int every = Math.max(1, (HANDLER_SPACING + width - 1) / width);
        return index % every == 0;
    }
}
