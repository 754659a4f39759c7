package com.dalralix.charts.persistence;

import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.indicators.IndicatorWrapper;

/**
 * An indicator the user put on a chart lately, kept by name for the "last used" menu, with the
 * period, side and optional input values it was used with (none when only the name is known).
 */
public class LastUsedIndicatorBean {

    private final String name;
    private Period period;
    private OfferSide offerSide;
    private Object[] optParams;

    public LastUsedIndicatorBean(String name) {
        this.name = name;
    }

    /** The indicator with the settings it has now. */
    public LastUsedIndicatorBean(IndicatorWrapper indicatorWrapper) {
        this(indicatorWrapper.getName());
        this.period = indicatorWrapper.getPeriod();
        this.offerSide = indicatorWrapper.getOfferSide();
        this.optParams = indicatorWrapper.getOptParams().clone();
    }

    public String getName() {
        return name;
    }

    public Period getPeriod() {
        return period;
    }

    public OfferSide getOfferSide() {
        return offerSide;
    }

    /** The optional input values; null when only the name is known. */
    public Object[] getOptParams() {
        return optParams == null ? null : optParams.clone();
    }

    /**
     * Gives a new wrapper of the indicator the kept settings; optional input values are taken only
     * when their number still fits the indicator.
     */
    public void applyTo(IndicatorWrapper indicatorWrapper) {
        indicatorWrapper.setPeriod(period);
        indicatorWrapper.setOfferSide(offerSide);
        if (optParams != null && optParams.length == indicatorWrapper.getOptParams().length) {
            for (int i = 0; i < optParams.length; i++) {
                indicatorWrapper.setOptParam(i, optParams[i]);
            }
            indicatorWrapper.recheckOptParams();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LastUsedIndicatorBean && name.equals(((LastUsedIndicatorBean) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
