package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.Instrument;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.utils.ChartsLocalizator;
import com.dalralix.dds2.greed.util.InstrumentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An open chart in the navigator: "instrument, period" with the chart's overlaid instruments,
 * indicators and drawings below it (in that order).
 */
public class ChartTreeNode extends FilteredTreeNode<ChartChildTreeNode> {

    private final int chartId;
    private Instrument instrument;
    private JForexPeriod jForexPeriod;

    public ChartTreeNode(int chartPanelId, Instrument instrument, JForexPeriod jForexPeriod, WorkspaceTreeNode parent) {
        super(parent, "");
        this.chartId = chartPanelId;
        this.instrument = instrument;
        this.jForexPeriod = jForexPeriod;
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

    public JForexPeriod getJForexPeriod() {
        return jForexPeriod;
    }

    public void setJForexPeriod(JForexPeriod jForexPeriod) {
        this.jForexPeriod = jForexPeriod;
    }

    @Override
    public String getName() {
        String name = InstrumentUtils.getName(instrument);
        return jForexPeriod == null ? name : name + ", " + ChartsLocalizator.localize(jForexPeriod);
    }

    /** Instruments first (by index), then indicators, then drawings, each in adding order. */
    @Override
    protected int findNewIndex(ChartChildTreeNode child) {
        int rank = rank(child);
        int i = 0;
        while (i < childNodes.size() && rank(childNodes.get(i)) <= rank) {
            i++;
        }
        return i;
    }

    private static int rank(ChartChildTreeNode node) {
        if (node instanceof SecondaryInstrumentTreeNode) {
            return 0;
        }
        return node instanceof IndicatorTreeNode ? 1 : 2;
    }

    /** Chart children are filtered with the chart itself, so all of them are shown. */
    @Override
    protected boolean matches(ChartChildTreeNode child) {
        return true;
    }

    /** The node of the indicator with that id, or null. */
    public IndicatorTreeNode getIndicatorTreeNode(int indicatorId) {
        for (ChartChildTreeNode child : childNodes) {
            if (child instanceof IndicatorTreeNode && ((IndicatorTreeNode) child).getIndicator().getId() == indicatorId) {
                return (IndicatorTreeNode) child;
            }
        }
        return null;
    }

    public List<IndicatorTreeNode> getIndicatorTreeNodes() {
        List<IndicatorTreeNode> nodes = new ArrayList<>();
        for (ChartChildTreeNode child : childNodes) {
            if (child instanceof IndicatorTreeNode) {
                nodes.add((IndicatorTreeNode) child);
            }
        }
        return nodes;
    }

    /** The node of the drawing with that key, or null. */
    public DrawingTreeNode getDrawingTreeNode(String drawingKey) {
        for (ChartChildTreeNode child : childNodes) {
            if (child instanceof DrawingTreeNode && ((DrawingTreeNode) child).getKey().equals(drawingKey)) {
                return (DrawingTreeNode) child;
            }
        }
        return null;
    }
}
