package com.dalralix.charts.data.datacache.pnf;

import com.dalralix.api.feed.IPointAndFigure;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;

/**
 * A point and figure column: a rising column of X boxes or a falling one of O boxes.
 */
public class PointAndFigureData extends AbstractPriceAggregationData implements IPointAndFigure {

    private Boolean rising;

    public PointAndFigureData() {
    }

    /** True for an X column, false for an O column. */
    @Override
    public Boolean isRising() {
        return rising;
    }

    public void setRising(Boolean rising) {
        this.rising = rising;
    }

    @Override
    public PointAndFigureData clone() {
        return (PointAndFigureData) super.clone();
    }
}
