package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.dds2.greed.file.FileHolder;

/**
 * Chart templates the user saved or opened (.tmpl files).
 */
public class CustomChartTemplatesNode extends ChartTemplatesGroupNode<CustomChartTemplateTreeNode> {

    public CustomChartTemplatesNode(ChartTemplatesNode parent) {
        super(parent, "tree.node.custom.chart.templates");
    }

    /** The template of that file, or null. */
    public CustomChartTemplateTreeNode getChartTemplateTreeNode(FileHolder fileHolder) {
        for (CustomChartTemplateTreeNode node : childNodes) {
            if (node.getFileHolder().equals(fileHolder)) {
                return node;
            }
        }
        return null;
    }
}
