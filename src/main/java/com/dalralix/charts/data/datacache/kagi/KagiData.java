package com.dalralix.charts.data.datacache.kagi;

import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;

/**
 * A kagi line: its yin (thin) and yang (thick) spans as [from, to] prices, its direction and the
 * price that turns it.
 */
public class KagiData extends AbstractPriceAggregationData {

    private double[] yinSpan;
    private double[] yangSpan;
    private Boolean rising;
    private Double turnaroundPrice;

    public KagiData() {
    }

    public double[] getYinSpan() {
        return yinSpan;
    }

    public void setYinSpan(double[] yinSpan) {
        this.yinSpan = yinSpan;
    }

    public double[] getYangSpan() {
        return yangSpan;
    }

    public void setYangSpan(double[] yangSpan) {
        this.yangSpan = yangSpan;
    }

    /** The line's direction; null before it has one. */
    @Override
    public Boolean isRising() {
        return rising;
    }

    public void setRising(Boolean rising) {
        this.rising = rising;
    }

    public Double getTurnaroundPrice() {
        return turnaroundPrice;
    }

    public void setTurnaroundPrice(Double turnaroundPrice) {
        this.turnaroundPrice = turnaroundPrice;
    }
}
