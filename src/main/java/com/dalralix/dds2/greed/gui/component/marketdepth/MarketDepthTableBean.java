package com.dalralix.dds2.greed.gui.component.marketdepth;

import java.math.BigDecimal;

/**
 * One cell of the market depth table: a price or volume level with its text as shown; sorted by the
 * value.
 */
public class MarketDepthTableBean implements Comparable<MarketDepthTableBean> {

    private final BigDecimal value;

    private final String formattedValue;

    public MarketDepthTableBean(BigDecimal value, String formattedValue) {
        this.value = value;
        this.formattedValue = formattedValue;
    }

    public BigDecimal getValue() {
        return value;
    }

    /** The text shown; empty for an empty level. */
    public String getFormattedValue() {
        return formattedValue;
    }

    @Override
    public int compareTo(MarketDepthTableBean o) {
        if (value == null || o.value == null) {
            return value == null ? (o.value == null ? 0 : -1) : 1;
        }
        return value.compareTo(o.value);
    }

    @Override
    public String toString() {
        return formattedValue;
    }
}
