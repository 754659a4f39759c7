package com.dalralix.api.indicators;

import com.dalralix.api.IBar;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.Period;

/**
 * What an indicator's custom drawing code knows of the chart it draws on.
 */
public interface IIndicatorDrawingSupport {

    IBar[] getCandles();

    IFormulaTimeData getFormulaTimeData();

    Period getPeriod();

    JFTimeZone getJFTimeZone();

    boolean isTimeAggregatedPeriod();

    int getNumberOfCandlesOnScreen();

    int getIndexOfFirstCandleOnScreen();

    float getCandleLineWidth();

    float getCandleWidthInPixels();

    /** Width of the candle with that index counted from the first one on screen. */
    float getCandleWidthInPixels(int index);

    float getSpaceBetweenCandlesInPixels();

    float getSpaceBetweenCandlesInPixels(int index);

    /** X of the middle of the candle with that index. */
    float getMiddleOfCandle(int index);

    int getXForTime(long time, boolean stickToCandleBarTime);

    /** Y of a price value on the chart. */
    float getYForValue(double value);

    /** The index shifted by shift bars. */
    int getShiftedIndex(int index, int shift);

    long getShiftedTime(long time, int shift);

    /** Whether the candle with that index gets a selection handle. */
    boolean isHandlerNeeded(int index);
}
