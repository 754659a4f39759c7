/*
 * Holds six chart settings in final fields that only the constructors set, so an instance never
 * changes once built and a new choice needs a new instance. The settings come either one by one or
 * read off a chart bean through its matching getters.
 */
package com.dalralix.charts.persistence;

import com.dalralix.api.DataType.DataPresentationType;
import com.dalralix.api.OfferSide;
import com.dalralix.charts.data.datacache.JForexPeriod;

/**
 * The chart settings the user opened a chart with last, kept for the next new chart.
 */
public class LastUsedChartBean {

    private final JForexPeriod jForexPeriod;
    private final OfferSide offerSide;
    private final boolean usePeriodTimeZone;
    private final DataPresentationType timePeriodPresentationType;
    private final DataPresentationType ticksPresentationType;
    private final OhlcState ohlcState;

    /**
     * Reads the six values from the chart bean and hands them to the full constructor in the same
     * order; a null chart bean throws NullPointerException before anything is stored.
     */
    public LastUsedChartBean(ChartBean chartBean) {
        this(chartBean.getJForexPeriod(), chartBean.getOfferSide(), chartBean.isUsePeriodTimeZone(),
                chartBean.getTimePeriodPresentationType(), chartBean.getTicksPresentationType(), chartBean.getOhlcState());
    }

    public LastUsedChartBean(JForexPeriod jForexPeriod, OfferSide offerSide, boolean usePeriodTimeZone,
            DataPresentationType timePeriodPresentationType, DataPresentationType ticksPresentationType,
            OhlcState ohlcState) {
        // No value is checked, so a null period, side, presentation type or OHLC state is kept and
        // later returned just as given.
        this.jForexPeriod = jForexPeriod;
        this.offerSide = offerSide;
        this.usePeriodTimeZone = usePeriodTimeZone;
        this.timePeriodPresentationType = timePeriodPresentationType;
        this.ticksPresentationType = ticksPresentationType;
        this.ohlcState = ohlcState;
    }

    public JForexPeriod getJForexPeriod() {
        return jForexPeriod;
    }

    public OfferSide getOfferSide() {
        return offerSide;
    }

    public boolean isUsePeriodTimeZone() {
        return usePeriodTimeZone;
    }

    public DataPresentationType getTimePeriodPresentationType() {
        return timePeriodPresentationType;
    }

    public DataPresentationType getTicksPresentationType() {
        return ticksPresentationType;
    }

    public OhlcState getOhlcState() {
        return ohlcState;
    }
}
