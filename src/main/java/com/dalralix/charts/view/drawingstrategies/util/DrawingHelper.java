/*
 * Draws one candle-style indicator output onto a Graphics context and reports what was drawn back
 * to the caller. drawCandleOutput walks the chart bars around the visible range, adjusted for the
 * output's shift, and works out each candle's horizontal span and its open, close, high and low
 * positions. It gathers bullish and bearish candles into separate outline and fill paths through
 * plotCandle, then draws all four paths at the end in the output's two colors. When formula time
 * data is present, the candles come from it: several narrower candles inside one chart bar, one
 * value per chart bar, or one candle stretched across several chart bars.
 */
package com.dalralix.charts.view.drawingstrategies.util;

import com.dalralix.api.IBar;
import com.dalralix.api.ITimedData;
import com.dalralix.api.Period;
import com.dalralix.api.feed.IPriceAggregationBar;
import com.dalralix.api.indicators.IFormulaTimeData;
import com.dalralix.api.indicators.IIndicatorDrawingSupport;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.priceaggregation.TimeDataUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrawingHelper {

    /**
     * Appends four paths to candlePaths in this order: bull outline, bull fill, bear outline, bear
     * fill. It also puts the handle lists into candleHandlesPoints keyed by color, so if both
     * colors are equal the bear list replaces the bull list. It returns the right body edge at the
     * close level of the last candle drawn, or null if no candle was drawn.
     */
    public Point drawCandleOutput(Graphics g,
	    IndicatorWrapper indicatorWrapper, int outputIndex, IBar[] bars,
	    List<Shape> candlePaths, Map<Color, List<Point>> candleHandlesPoints,
	    IIndicatorDrawingSupport indicatorDrawingSupport) {
	Color bullCandleColor = indicatorWrapper.getOutputColors()[outputIndex];
	Color bearCandleColor = indicatorWrapper.getOutputColors2()[outputIndex];
	int shift = indicatorWrapper.getOutputShifts()[outputIndex];
	GeneralPath shapeBuyCandle = new GeneralPath();
	GeneralPath shapeSellCandle = new GeneralPath();
	GeneralPath shapeBuyCandleFill = new GeneralPath();
	GeneralPath shapeSellCandleFill = new GeneralPath();
	Rectangle r = new Rectangle();
	List<Point> bullCandleHandles = new ArrayList<Point>();
	List<Point> bearCandleHandles = new ArrayList<Point>();

	int numberOfCandles = indicatorDrawingSupport.getNumberOfCandlesOnScreen();
	int firstCandleOnScreen = indicatorDrawingSupport.getIndexOfFirstCandleOnScreen();
	int lastCandleOnScreen = firstCandleOnScreen + numberOfCandles - 1;
	float candleLineWidth = indicatorDrawingSupport.getCandleLineWidth();
	// The range reaches one bar past each visible edge. It is then clamped to index 0 and to the
	// end of bars.
	int firstIndex = firstCandleOnScreen - 1;
	int lastIndex = lastCandleOnScreen + 1;
	// A positive shift moves the start back through getShiftedIndex with -shift, so source bars
	// that land on screen after shifting are still visited; a negative shift moves the end the
	// same way.
	if (shift > 0) {
	    firstIndex = indicatorDrawingSupport.getShiftedIndex(firstIndex, -shift);
	}
	if (firstIndex < 0) {
	    firstIndex = 0;
	} 
	if (shift < 0) {
	    lastIndex = indicatorDrawingSupport.getShiftedIndex(lastIndex, -shift);
	}
	if (lastIndex > bars.length - 1) {
	    lastIndex = bars.length - 1;
	}

	// Per-value drawing is used on a time-aggregated chart when the output's period is smaller
	// than the chart period, except on TICK charts. It is always used when the chart is not time
	// aggregated.
	boolean needValuesInExtreme = false;
	Period jfPeriod = indicatorWrapper.getPeriod(indicatorDrawingSupport.getJFTimeZone());
	float periodKoef = 1;
	if (jfPeriod != null) {
	    // if jf is to be drawn after aggregation 
	    if (indicatorDrawingSupport.isTimeAggregatedPeriod()) {
		if (indicatorDrawingSupport.getPeriod() != Period.TICK) {
		    needValuesInExtreme = jfPeriod.isSmallerThan(indicatorDrawingSupport.getPeriod());
		    if (needValuesInExtreme) {
			// periodKoef is the chart interval over the output interval, for example 1 hour / 15
			// minutes = 4, so each body and the line width are divided by 4 to fit four candles
			// inside one chart bar.
			periodKoef = 
				(float)(indicatorDrawingSupport.getPeriod().getInterval() / 
					(double)jfPeriod.getInterval());
			candleLineWidth /= periodKoef; 
		    }
		}
	    } else {
		needValuesInExtreme = true;
	    }
	}
	IBar[] candles = indicatorDrawingSupport.getCandles();		
	IFormulaTimeData formulaTimeData = indicatorDrawingSupport.getFormulaTimeData();
	List<ITimedData[]> allValuesTimedData = null;
	long lastCandleTime;
	// For price-aggregation bars the end time is used instead of the start time, and it later caps
	// the right edge of the unshifted last candle.
	if (candles[lastIndex] instanceof IPriceAggregationBar) {
	    lastCandleTime = ((IPriceAggregationBar) candles[lastIndex]).getEndTime();
	} else {
	    lastCandleTime = candles[lastIndex].getTime();
	}
	
	Point lastPoint = null;
	// Truncated to whole pixels with a minimum of 1, for example 0.5 becomes 1 and 2.7 becomes 2.
	candleLineWidth = Math.max((int)candleLineWidth, 1);
	
	for (int i = firstIndex; i <= lastIndex; ++i) {
	    IBar candle = bars[i];
	    int shiftedI = i;
	    ITimedData[] values = null;
	    if (formulaTimeData != null) {
		if (needValuesInExtreme) {
		    // Fetched once, lazily, for the whole range; the list is then read with the absolute
		    // bar index i.
		    if (allValuesTimedData == null) {
			allValuesTimedData = formulaTimeData.getFormulaBars(candles, firstIndex, lastIndex);
		    }
		    values = allValuesTimedData.get(i);
		} else {
		    // Without per-value drawing, only bars where a formula bar starts are drawn, plus
		    // firstIndex, so a candle that began before the range still appears.
		    if (!(i == firstIndex || formulaTimeData.isFormulaBarStart(candles[i], i > 0 ? candles[i - 1] : null))) {
			continue;
		    }
		    if (shift != 0) {
			shiftedI = indicatorDrawingSupport.getShiftedIndex(i, shift);
		    }
		}
	    } else if (shift != 0) {
		shiftedI = indicatorDrawingSupport.getShiftedIndex(i, shift);
	    }
	    
	    float currentCandleWidth = indicatorDrawingSupport.getCandleWidthInPixels(shiftedI - firstCandleOnScreen);
	    float currentCandleSpaceBetween = indicatorDrawingSupport.getSpaceBetweenCandlesInPixels(
		    shiftedI - firstCandleOnScreen);
	    // With values there is one pass per value, and a value whose formula result is not an IBar
	    // is skipped; otherwise there is a single pass over the chart bar itself.
	    for (int vi = 0, vLength = values != null ? values.length : 1; vi < vLength; vi++) {
		if (formulaTimeData != null && values != null) {
		    Object value = formulaTimeData.getFormulaValue(values[vi], outputIndex);
		    candle = value instanceof IBar ? (IBar) value : null;
		}
		if (candle != null) {
		    int xCanvasMiddle;
		    // get x coordinate in canvas
		    if (values != null) {
			long valueTime = values[vi].getTime();
			long shiftedTime = indicatorDrawingSupport.getShiftedTime(valueTime, shift);
			xCanvasMiddle = indicatorDrawingSupport.getXForTime(shiftedTime, false);
			if (indicatorDrawingSupport.isTimeAggregatedPeriod()) {
			    // With a shift, the width is taken from the chart bar that holds the shifted time,
			    // falling back to the default width when no index is found.
			    if (shift != 0) {
				long candleStart = DataCacheUtils.getCandleStartFast(
					indicatorDrawingSupport.getPeriod(), shiftedTime);
				int bidx = TimeDataUtils.approximateTimeIndex(
					candles, candleStart);
				if (bidx >= 0) {
				    currentCandleWidth = indicatorDrawingSupport.getCandleWidthInPixels(bidx - firstCandleOnScreen);
				    currentCandleSpaceBetween = indicatorDrawingSupport.getSpaceBetweenCandlesInPixels(
					    bidx - firstCandleOnScreen);
				} else {
				    currentCandleWidth = indicatorDrawingSupport.getCandleWidthInPixels();
				    currentCandleSpaceBetween = indicatorDrawingSupport.getSpaceBetweenCandlesInPixels();
				}
			    }
			    // Moves to the middle of the value's sub-slot, for example width 8, space 2 and
			    // koef 4 give +1.25, truncated by the int assignment.
			    xCanvasMiddle += (currentCandleSpaceBetween + currentCandleWidth) / periodKoef / 2;
			}
		    } else {
			xCanvasMiddle = (int) indicatorDrawingSupport.getMiddleOfCandle(shiftedI);
		    }
		    // Half-width is width / periodKoef / 2 truncated, for example 9 / 1 / 2 gives a body
		    // from x-4 to x+4.
		    int xCanvasBodyLeft = xCanvasMiddle - (int) (currentCandleWidth / periodKoef / 2);
		    int xCanvasBodyRight = xCanvasMiddle + (int) (currentCandleWidth / periodKoef / 2);
		    if (formulaTimeData != null) {
			if (values != null) {
			    // The body runs from the value's own time to one millisecond before the start of
			    // the next output period. It is inset one pixel on each side when wider than 2
			    // pixels, and the middle is re-centred.
			    if (!indicatorDrawingSupport.isTimeAggregatedPeriod()) {
				long valueTime = values[vi].getTime();
				long shiftedTime = indicatorDrawingSupport.getShiftedTime(valueTime, shift);
				shiftedTime = DataCacheUtils.getNextCandleStartFast(jfPeriod, shiftedTime) - 1;
				if (shift == 0 && shiftedTime > lastCandleTime) {
				    shiftedTime = lastCandleTime;
				}
				int x = indicatorDrawingSupport.getXForTime(shiftedTime, false);
				xCanvasBodyLeft = xCanvasMiddle;
				xCanvasBodyRight = x;
				if (xCanvasBodyRight - xCanvasBodyLeft > 2) {
				    ++xCanvasBodyLeft;
				    --xCanvasBodyRight;
				}
				xCanvasMiddle = (xCanvasBodyLeft + xCanvasBodyRight) / 2;
			    }
			} else { // drawing output in one of past bars, values are not needed to be shown
			    // shiftedI2 comes from getShiftedIndex with shift + 1, stepped back by one, and is
			    // clamped to the last candle when shift is zero. If it differs from shiftedI, the
			    // right edge is stretched to the right edge of that bar.
			    int shiftedI2 = i;
			    if (shift == 0) {
				shiftedI2 = indicatorDrawingSupport.getShiftedIndex(i, 1);
				--shiftedI2;
				if (shiftedI2 > candles.length - 1) {
				    shiftedI2 = candles.length - 1;
				}
			    } else if (shift > 0) { 
				shiftedI2 = indicatorDrawingSupport.getShiftedIndex(i, shift + 1);
				--shiftedI2;
			    } else {
				if (shift < -1) {
				    shiftedI2 = indicatorDrawingSupport.getShiftedIndex(i, shift + 1);
				}
				--shiftedI2;
			    }
			    if (shiftedI2 != shiftedI) {
				int x2 = (int) indicatorDrawingSupport.getMiddleOfCandle(shiftedI2);
				float currentCandleWidth2 = indicatorDrawingSupport.getCandleWidthInPixels(shiftedI2 - firstCandleOnScreen);
				xCanvasBodyRight = x2 + (int) (currentCandleWidth2 / 2);
				xCanvasMiddle = (xCanvasBodyLeft + xCanvasBodyRight) / 2;
			    }
			}
		    }

		    // An equal open and close counts as bullish.
		    boolean buyCandle = candle.getClose() >= candle.getOpen();
		    int yCanvasOpen = (int) indicatorDrawingSupport.getYForValue(candle.getOpen());
		    int yCanvasClose = (int) indicatorDrawingSupport.getYForValue(candle.getClose());
		    int yCanvasHigh = (int) indicatorDrawingSupport.getYForValue(candle.getHigh());
		    int yCanvasLow = (int) indicatorDrawingSupport.getYForValue(candle.getLow());	
		    // if we must display candle handle
		    if (indicatorDrawingSupport.isHandlerNeeded(i) && (values == null || vi == values.length / 2)) {
			if (buyCandle) {
			    bullCandleHandles.add(new Point(xCanvasMiddle, yCanvasClose));
			} else {
			    bearCandleHandles.add(new Point(xCanvasMiddle, yCanvasClose));
			}
		    }
		    // plotCandle takes the body top y before the bottom y, so the bull call passes close
		    // then open and the bear call passes open then close.
		    if (buyCandle) {
			plotCandle(shapeBuyCandle, shapeBuyCandleFill,
				r,
				xCanvasMiddle,
				xCanvasBodyLeft, xCanvasBodyRight, 
				yCanvasClose, yCanvasOpen, 
				yCanvasHigh, yCanvasLow,
				(int)candleLineWidth);
		    } else {
			plotCandle(shapeSellCandle, shapeSellCandleFill, 
				r,
				xCanvasMiddle,
				xCanvasBodyLeft, xCanvasBodyRight, 
				yCanvasOpen, yCanvasClose, 
				yCanvasHigh, yCanvasLow,
				(int)candleLineWidth);
		    }
		    lastPoint = new Point(xCanvasBodyRight, yCanvasClose);
		}
	    }
	}

	// The caller's stroke is saved here and restored before returning; butt caps keep wider wick
	// lines from running past their endpoints.
	Graphics2D g2 = (Graphics2D) g;
	Stroke stroke = g2.getStroke();
	if (candleLineWidth > 1) {
	    g2.setStroke(new BasicStroke(candleLineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
	}
	g2.setColor(bullCandleColor);
	g2.draw(shapeBuyCandle);
	g2.fill(shapeBuyCandleFill);
	candlePaths.add(shapeBuyCandle);
	candlePaths.add(shapeBuyCandleFill);
	candleHandlesPoints.put(bullCandleColor, bullCandleHandles);

	g2.setColor(bearCandleColor);
	g2.draw(shapeSellCandle);
	g2.fill(shapeSellCandleFill);
	candlePaths.add(shapeSellCandle);
	candlePaths.add(shapeSellCandleFill);
	candleHandlesPoints.put(bearCandleColor, bearCandleHandles);

	g2.setStroke(stroke);
	return lastPoint;
    } 

    /**
     * Adds one candle to the paths. Bodies wider than zero pixels go into the fill path as a
     * rectangle, and narrower ones become a vertical line in the outline path. The Rectangle is
     * reused scratch space, which works because GeneralPath.append copies its geometry. The width
     * and height add 1 so both edge pixels are covered, for example left 10 and right 14 give
     * width 5.
     */
    private void plotCandle(GeneralPath shape,
	    GeneralPath shapeBody, Rectangle candleBody,
	    int xCanvasMiddle, int xCanvasBodyLeft, int xCanvasBodyRight, 
	    int yCanvasBodyTop, int yCanvasBodyBottom, int yHigh, int yLow,
	    int candleLineWidth) {
	if (xCanvasBodyRight > xCanvasBodyLeft) {
	    candleBody.setRect(
		    xCanvasBodyLeft, yCanvasBodyTop, 
		    xCanvasBodyRight - xCanvasBodyLeft + 1,
		    yCanvasBodyBottom - yCanvasBodyTop + 1);
	    shapeBody.append(candleBody, false);
	} else {
	    shape.moveTo(xCanvasBodyLeft, yCanvasBodyTop);
	    shape.lineTo(xCanvasBodyLeft, yCanvasBodyBottom);
	}
	if (yHigh < yCanvasBodyTop) {
	    shape.moveTo(xCanvasMiddle, yHigh);
	    // The upper wick ends one pixel above the body top. With a stroke wider than 1 it reaches
	    // one pixel further, and the lower wick likewise extends one pixel past the low.
	    shape.lineTo(xCanvasMiddle, yCanvasBodyTop - 1 + (candleLineWidth > 1? 1 : 0));
	}
	if (yCanvasBodyBottom < yLow) {
	    shape.moveTo(xCanvasMiddle, yCanvasBodyBottom + 1);
	    shape.lineTo(xCanvasMiddle, yLow + (candleLineWidth > 1 ? 1 : 0));
	}
    }

}
