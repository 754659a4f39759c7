/*
 * Wraps a chart object as a child node of a chart in the navigator. Its label, key and type are
 * read from the wrapped object on each call, so the name given to the superclass is just the key
 * at creation.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;

/**
 * A drawing (line, level, shape…) placed on a chart, labelled by its key.
 */
public class DrawingTreeNode extends ChartChildTreeNode {

    private final IChartObject drawing;

    public DrawingTreeNode(IChartObject drawing, ChartTreeNode parent) {
        super(drawing.getKey(), parent);
        this.drawing = drawing;
    }

    public IChartObject getDrawing() {
        return drawing;
    }

    public IChart.Type getType() {
        return drawing.getType();
    }

    public String getKey() {
        return drawing.getKey();
    }

    /**
     * Overridden so the label always follows the object's current key; a name stored through
     * setName or setUserObject is not what this returns.
     */
    @Override
    public String getName() {
        return drawing.getKey();
    }
}
