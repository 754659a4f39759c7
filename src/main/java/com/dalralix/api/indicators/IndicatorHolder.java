/*
 * Keeps an indicator and its context as two references set once in the constructor;
 * IndicatorWrapper reads the indicator through it.
 */
package com.dalralix.api.indicators;

/**
 * An indicator together with the context it was created for.
 */
public class IndicatorHolder {

    private final IndicatorContext indicatorContext;
    private final IIndicator indicator;

    /**
     * Neither argument is checked, so either getter may return null.
     */
    public IndicatorHolder(IndicatorContext indicatorContext, IIndicator indicator) {
        this.indicatorContext = indicatorContext;
        this.indicator = indicator;
    }

    public IIndicator getIndicator() {
        return indicator;
    }

    public IndicatorContext getIndicatorContext() {
        return indicatorContext;
    }
}
