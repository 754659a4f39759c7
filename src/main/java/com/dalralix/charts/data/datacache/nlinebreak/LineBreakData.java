package com.dalralix.charts.data.datacache.nlinebreak;

import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;

/**
 * A line of a line break chart with the price that turns the trend and its wick.
 */
public class LineBreakData extends AbstractPriceAggregationData {

    private Double turnaroundPrice;
    private Double wickPrice;

    public LineBreakData() {
    }

    public Double getTurnaroundPrice() {
        return turnaroundPrice;
    }

    public void setTurnaroundPrice(Double turnaroundPrice) {
        this.turnaroundPrice = turnaroundPrice;
    }

    public Double getWickPrice() {
        return wickPrice;
    }

    public void setWickPrice(Double wickPrice) {
        this.wickPrice = wickPrice;
    }
}
