package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.util.InstrumentUtils;

/**
 * An instrument overlaid on a chart; idx is its place among the chart's instruments (0 is the
 * chart's own instrument, which can't be removed).
 */
public class SecondaryInstrumentTreeNode extends ChartChildTreeNode {

    private final Instrument instrument;
    private final int idx;

    public SecondaryInstrumentTreeNode(Instrument instrument, int idx, ChartTreeNode parent) {
        super(InstrumentUtils.getName(instrument), parent);
        this.instrument = instrument;
        this.idx = idx;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public int getIdx() {
        return idx;
    }
}
