/*
 * Holds one chart's view state over its persisted bean: most getters read straight through to the
 * bean, while the cross-cursor and vertical-movement flags are seeded from the bean at
 * construction and written back by their setters. Percent mode, the OHLC time, the highlight range
 * and the set of visible layers live only in this object and are never written to the bean.
 */
package com.dalralix.charts.chartbuilder;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.interfaces.ChartLayer;
import com.dalralix.charts.persistence.ChartBean;

import java.util.EnumSet;
import java.util.Set;

/**
 * The state of one chart: what it shows (instruments, period type, side, theme, presentation)
 * and how (cross cursor, percent mode, vertical movement, the candle under the cursor).
 */
public class ChartState {

    /**
     * Setters below write through to this shared bean, so the bean and this object stay in step
     * for those two flags.
     */
    private final ChartBean chartBean;
    private boolean mouseCrossCursorVisible;
    private boolean percentMode;
    private boolean verticalChartMovementEnabled;
    /**
     * Fixed at 5 pixels; no setter changes it.
     */
    private int highlightRange = 5;
    /**
     * Boxed so that null can stand for the last candle.
     */
    private Long timeForOhlc;
    /**
     * Starts empty and is filled in the constructor; an EnumSet iterates in the enum's declared
     * order.
     */
    private final Set<ChartLayer> visibleLayers = EnumSet.noneOf(ChartLayer.class);

    public ChartState(ChartBean chartBean) {
        this.chartBean = chartBean;
        // The bean holds the flag as an int; only 1 counts as visible, so 0 or any other value
        // hides the cross cursor.
        this.mouseCrossCursorVisible = chartBean.getMouseCursorVisible() == 1;
        // Boolean.TRUE.equals turns a null from the bean into false instead of failing on
        // unboxing.
        this.verticalChartMovementEnabled = Boolean.TRUE.equals(chartBean.getVerticalMovementEnabledAsBoolean());
        // Only layers flagged visible by default start visible; later changes through
        // setLayerVisible stay in this object.
        for (ChartLayer layer : ChartLayer.values()) {
            if (layer.isVisibleByDefault()) {
                visibleLayers.add(layer);
            }
        }
    }

    public boolean isLayerVisible(ChartLayer layer) {
        return visibleLayers.contains(layer);
    }

    public void setLayerVisible(ChartLayer layer, boolean visible) {
        // Adding a layer already shown or removing one not shown leaves the set as it was.
        if (visible) {
            visibleLayers.add(layer);
        } else {
            visibleLayers.remove(layer);
        }
    }

    public ChartBean getChartBean() {
        return chartBean;
    }

    public int getChartId() {
        return chartBean.getId();
    }

    public int getInstrumentsCount() {
        return chartBean.getInstrumentsCount();
    }

    public Instrument getInstrument(int index) {
        // The index must lie between 0 and getInstrumentsCount() - 1, or the array access throws.
        return chartBean.getInstruments()[index];
    }

    public JForexPeriod getJForexPeriod() {
        return chartBean.getJForexPeriod();
    }

    public DataType getDataType() {
        return chartBean.getDataType();
    }

    public Period getPeriod() {
        return chartBean.getPeriod();
    }

    public OfferSide getOfferSide() {
        return chartBean.getOfferSide();
    }

    public DataType.DataPresentationType getPresentationType() {
        return chartBean.getPresentationType();
    }

    public IChartTheme getTheme() {
        return chartBean.getTheme();
    }

    /** Feed descriptor of the chart's main instrument. */
    public IFeedDescriptor getFeedDescriptor() {
        // A new descriptor is built on each call, so changing it does not affect the chart. The
        // offer side comes from the bean and every other period setting from the bean's period;
        // instrument 0 is used, so an empty instrument array makes this throw.
        JForexPeriod p = chartBean.getJForexPeriod();
        FeedDescriptor fd = new FeedDescriptor();
        fd.setInstrument(getInstrument(0));
        fd.setOfferSide(getOfferSide());
        fd.setDataType(p.getDataType());
        fd.setPeriod(p.getPeriod());
        fd.setPriceRange(p.getPriceRange());
        fd.setReversalAmount(p.getReversalAmount());
        fd.setTickBarSize(p.getTickBarSize());
        fd.setLineBreakLookback(p.getLineBreakLookback());
        fd.setRenkoType(p.getRenkoType());
        fd.setTimeSession(p.getTimeSession());
        fd.setCreationPoint(p.getCreationPoint());
        fd.setCalculationMethod(p.getCalculationMethod());
        fd.setDataInterpolationDescriptor(p.getInterpolationDescriptor());
        return fd;
    }

    public boolean isMouseCrossCursorVisible() {
        return mouseCrossCursorVisible;
    }

    public void setMouseCrossCursorVisible(boolean visible) {
        this.mouseCrossCursorVisible = visible;
        // Writing through keeps the bean's stored flag equal to the field the getter reads.
        chartBean.setMouseCursorVisible(visible);
    }

    public boolean isPercentMode() {
        return percentMode;
    }

    public void setPercentMode(boolean percentMode) {
        // Only the field changes; the bean keeps no copy of percent mode.
        this.percentMode = percentMode;
    }

    public boolean isVerticalChartMovementEnabled() {
        return verticalChartMovementEnabled;
    }

    public void setVerticalChartMovementEnabled(boolean enabled) {
        this.verticalChartMovementEnabled = enabled;
        chartBean.setVerticalMovementEnabled(enabled);
    }

    /** Distance in pixels within which the mouse picks a drawing or a handler. */
    public int getHighlightRange() {
        return highlightRange;
    }

    /** Time of the candle whose values the OHLC informer shows; null for the last one. */
    public Long getTimeForOhlc() {
        return timeForOhlc;
    }

    public void setTimeForOhlc(Long timeForOhlc) {
        this.timeForOhlc = timeForOhlc;
    }
}
