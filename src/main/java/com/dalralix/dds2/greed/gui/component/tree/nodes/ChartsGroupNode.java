/*
 * Groups the chart nodes of one instrument and labels them with the instrument name and the chart
 * count.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.util.InstrumentUtils;

public class ChartsGroupNode extends FilteredTreeNode<ChartTreeNode> {

    private final Instrument instrument;


    public ChartsGroupNode(Instrument instrument, ChartsNode parent) {
        super(parent, "");

        this.instrument = instrument;
    }


    public Instrument getInstrument() {
        return instrument;
    }

    @Override
    public String getName() {
        // With three children this gives the instrument name followed by " (3)".
        String name = InstrumentUtils.getName(instrument);
        int count = getChartsCount();
        return name + " (" + count + ")";
    }


    /**
     * Returns the first child with this chart id, or null if none matches.
     */
    public ChartTreeNode getChartTreeNode(int chartId) {
        for (ChartTreeNode child : childNodes) {
            if (child.getChartId() == chartId) {
                return child;
            }
        }
        return null;
    }


    /**
     * Returns the first child whose instrument equals the given one, or null; the argument must be
     * non-null whenever a child exists.
     */
    public ChartTreeNode getChartTreeNode(Instrument instrument) {
        for (ChartTreeNode child : childNodes) {
            if (instrument.equals(child.getInstrument())) {
                return child;
            }
        }
        return null;
    }


    public int getChartsCount() {
        return childNodes.size();
    }

}
