package com.dalralix.api.feed;

/**
 * A kagi line with its yin (thin) and yang (thick) spans, each {low, high} or null.
 */
public interface IKagi extends IPriceAggregationBar {

    Boolean isRising();

    double getTurnaroundPrice();

    double[] getYinSpan();

    double[] getYangSpan();

    int getFormedElementsCount();
}
