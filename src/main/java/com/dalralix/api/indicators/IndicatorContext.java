package com.dalralix.api.indicators;

import com.dalralix.api.IHistory;
import com.dalralix.api.Instrument;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.dds2.greed.util.INotificationUtils;

/**
 * What an indicator is calculated with: history, notifications, and the feed and instruments of
 * the chart it is on.
 */
public class IndicatorContext {

    private final INotificationUtils notificationUtils;
    private final IHistory history;
    private final boolean live;
    private FeedDescriptor feedDescriptor;
    private Instrument[] chartInstruments;

    public IndicatorContext(INotificationUtils notificationUtils, IHistory history, boolean live) {
        this.notificationUtils = notificationUtils;
        this.history = history;
        this.live = live;
    }

    public INotificationUtils getNotificationUtils() {
        return notificationUtils;
    }

    public IHistory getHistory() {
        return history;
    }

    /** Whether the platform trades a live (not demo) account. */
    public boolean isLive() {
        return live;
    }

    /** The chart's feed; null when the indicator is not on a chart. */
    public FeedDescriptor getFeedDescriptor() {
        return feedDescriptor;
    }

    /** Keeps a descriptor of its own: changing it later does not change the given one. */
    public void setFeedDescriptor(IFeedDescriptor source) {
        if (source == null) {
            feedDescriptor = null;
            return;
        }
        FeedDescriptor d = new FeedDescriptor();
        d.setDataType(source.getDataType());
        d.setInstrument(source.getInstrument());
        d.setOfferSide(source.getOfferSide());
        d.setPeriod(source.getPeriod());
        d.setFilter(source.getFilter());
        d.setPriceRange(source.getPriceRange());
        d.setReversalAmount(source.getReversalAmount());
        d.setTickBarSize(source.getTickBarSize());
        d.setLineBreakLookback(source.getLineBreakLookback());
        d.setRenkoType(source.getRenkoType());
        d.setTimeSession(source.getTimeSession());
        d.setCreationPoint(source.getCreationPoint());
        d.setCalculationMethod(source.getCalculationMethod());
        d.setDataInterpolationDescriptor(source.getDataInterpolationDescriptor());
        feedDescriptor = d;
    }

    public Instrument[] getChartInstruments() {
        return chartInstruments == null ? null : chartInstruments.clone();
    }

    public void setChartInstruments(Instrument[] chartInstruments) {
        this.chartInstruments = chartInstruments == null ? null : chartInstruments.clone();
    }
}
