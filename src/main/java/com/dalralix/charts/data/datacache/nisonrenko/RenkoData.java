package com.dalralix.charts.data.datacache.nisonrenko;

import com.dalralix.api.feed.IRenkoBar;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;

/**
 * A renko brick with its wick (the furthest price reached beyond its close) and its opposite wick
 * (the furthest price reached beyond its open).
 */
public class RenkoData extends AbstractPriceAggregationData implements IRenkoBar {

    private Double wickPrice;
    private Double oppositeWickPrice;

    public RenkoData() {
    }

    public RenkoData(long time, long endTime, double open, double close, double low, double high, double volume,
            int formedElementsCount) {
        super(time, endTime, open, close, low, high, volume, formedElementsCount);
    }

    public Double getWickPrice() {
        return wickPrice;
    }

    public void setWickPrice(Double wickPrice) {
        this.wickPrice = wickPrice;
    }

    public Double getOppositeWickPrice() {
        return oppositeWickPrice;
    }

    public void setOppositeWickPrice(Double oppositeWickPrice) {
        this.oppositeWickPrice = oppositeWickPrice;
    }

    @Override
    public RenkoData clone() {
        return (RenkoData) super.clone();
    }
}
