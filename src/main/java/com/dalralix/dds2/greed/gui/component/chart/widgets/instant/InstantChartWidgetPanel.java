package com.dalralix.dds2.greed.gui.component.chart.widgets.instant;

import com.dalralix.api.Instrument;
import com.dalralix.charts.wrapper.InstantChartWidgetWrapper;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

/**
 * The instant order panel floating over a chart: it belongs to one chart, trades one instrument
 * and keeps its place as a share of the chart's size in the chart's settings, so it stays where
 * the user dragged it when the chart is resized or opened again.
 */
public class InstantChartWidgetPanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    private final int chartId;
    private final InstantChartWidgetWrapper settings;
    private Instrument instrument;

    public InstantChartWidgetPanel(int chartId, Instrument instrument, InstantChartWidgetWrapper settings) {
        super(new BorderLayout());
        this.chartId = chartId;
        this.instrument = instrument;
        this.settings = settings;
    }

    public int getChartId() {
        return chartId;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    /**
     * Stores the panel's place as a share (0..1) of the chart's width and height, with the chart's
     * size it was measured against. Does nothing while the panel is not on a chart of some size.
     */
    public void updateRelativeLocation() {
        Container parent = getParent();
        if (parent == null || parent.getWidth() <= 0 || parent.getHeight() <= 0) {
            return;
        }
        settings.setPosX(Math.max(0f, Math.min(1f, getX() / (float) parent.getWidth())));
        settings.setPosY(Math.max(0f, Math.min(1f, getY() / (float) parent.getHeight())));
        settings.setCachedParentSize(new Dimension(parent.getWidth(), parent.getHeight()));
    }
}
