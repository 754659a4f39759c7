package com.dalralix.charts.data.datacache.nlinebreak;

import com.dalralix.api.feed.ILineBreak;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;

/**
 * A line of a line break chart with the price that turns the trend and its wick.
 */
public class LineBreakData extends AbstractPriceAggregationData implements ILineBreak {

    private double turnaroundPrice;
    private double wickPrice;

    public LineBreakData() {
    }

    /** The price beyond which the next line goes the other way. */
    @Override
    public double getTurnaroundPrice() {
        return turnaroundPrice;
    }

    public void setTurnaroundPrice(double turnaroundPrice) {
        this.turnaroundPrice = turnaroundPrice;
    }

    /** The furthest price reached against the line while it formed. */
    @Override
    public double getWickPrice() {
        return wickPrice;
    }

    public void setWickPrice(double wickPrice) {
        this.wickPrice = wickPrice;
    }

    @Override
    public LineBreakData clone() {
        return (LineBreakData) super.clone();
    }
}
