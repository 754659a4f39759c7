package com.dalralix.api.indicators;

import com.dalralix.api.JFTimeZone;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An indicator put on a chart: the indicator with its context, the chart and sub panel it is
 * shown on, and the period and side it is calculated on.
 */
public class IndicatorWrapper implements Cloneable {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private int id;
    private final String name;
    private final IndicatorHolder indicatorHolder;
    private int chartPanelId;
    private int subPanelId = -1;
    private int displayOrder;
    private Period period;
    private OfferSide offerSide;

    public IndicatorWrapper(IndicatorHolder indicatorHolder, int chartPanelId) {
        this(indicatorHolder.getIndicator().getIndicatorInfo().getName(), indicatorHolder, chartPanelId);
    }

    /** An indicator known by name only, before it is loaded. */
    public IndicatorWrapper(String name, int chartPanelId) {
        this(name, null, chartPanelId);
    }

    private IndicatorWrapper(String name, IndicatorHolder indicatorHolder, int chartPanelId) {
        this.id = NEXT_ID.getAndIncrement();
        this.name = name;
        this.indicatorHolder = indicatorHolder;
        this.chartPanelId = chartPanelId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The indicator; null while only its name is known. */
    public IIndicator getIndicator() {
        return indicatorHolder == null ? null : indicatorHolder.getIndicator();
    }

    public IndicatorHolder getIndicatorHolder() {
        return indicatorHolder;
    }

    public int getChartPanelId() {
        return chartPanelId;
    }

    public void setChartPanelId(int chartPanelId) {
        this.chartPanelId = chartPanelId;
    }

    /** Indicators of a lower order are drawn first. */
    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /** Id of the sub panel the indicator is drawn on; -1 when it is drawn on the main panel. */
    public int getSubPanelId() {
        return subPanelId;
    }

    public void setSubPanelId(int subPanelId) {
        this.subPanelId = subPanelId;
    }

    public Period getPeriod() {
        return period;
    }

    /**
     * The indicator's own period with its candles starting in the zone (for periods of an hour or
     * longer); null when it takes the chart's period.
     */
    public Period getPeriod(JFTimeZone zone) {
        if (period == null || period.getUnit() == null
                || !Period.isTimeZoneValid(period.getUnit(), period.getNumOfUnits(), zone)) {
            return period;
        }
        return Period.createCustomPeriod(period.getUnit(), period.getNumOfUnits(), zone);
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public OfferSide getOfferSide() {
        return offerSide;
    }

    public void setOfferSide(OfferSide offerSide) {
        this.offerSide = offerSide;
    }

    /** A copy with an id of its own. */
    @Override
    public IndicatorWrapper clone() {
        try {
            IndicatorWrapper copy = (IndicatorWrapper) super.clone();
            copy.id = NEXT_ID.getAndIncrement();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
