package com.dalralix.charts.data.datacache.kagi;

import com.dalralix.api.feed.IKagi;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;

/**
 * A kagi line: its yin (thin) and yang (thick) spans as [from, to] prices, its direction and the
 * price that turns it.
 */
public class KagiData extends AbstractPriceAggregationData implements IKagi {

    private double[] yinSpan;
    private double[] yangSpan;
    private Boolean rising;
    private double turnaroundPrice;

    public KagiData() {
    }

    @Override
    public double[] getYinSpan() {
        return yinSpan;
    }

    public void setYinSpan(double[] yinSpan) {
        this.yinSpan = yinSpan;
    }

    @Override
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

    /** The price that, once crossed, turns the line; 0 before the line has a direction. */
    @Override
    public double getTurnaroundPrice() {
        return turnaroundPrice;
    }

    public void setTurnaroundPrice(double turnaroundPrice) {
        this.turnaroundPrice = turnaroundPrice;
    }

    /** The spans are copied, so changing the copy leaves this line as it is. */
    @Override
    public KagiData clone() {
        KagiData copy = (KagiData) super.clone();
        copy.yinSpan = yinSpan == null ? null : yinSpan.clone();
        copy.yangSpan = yangSpan == null ? null : yangSpan.clone();
        return copy;
    }
}
