package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.OfferSide;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;

/**
 * A chart a test run shows for one instrument: its period and side, the chart template to use,
 * the feed of the test's data, and (once opened) the chart panel's id.
 */
public class TesterChartData {

    public final JForexPeriod jForexPeriod;
    public final OfferSide offerSide;
    /** Path of the chart template; null or empty for the default chart. */
    public final String templateName;
    public final IFeedDataProvider feedDataProvider;
    public int chartPanelId = -1;

    public TesterChartData(JForexPeriod jForexPeriod, OfferSide offerSide, String templateName,
            IFeedDataProvider feedDataProvider) {
        this.jForexPeriod = jForexPeriod;
        this.offerSide = offerSide;
        this.templateName = templateName;
        this.feedDataProvider = feedDataProvider;
    }
}
