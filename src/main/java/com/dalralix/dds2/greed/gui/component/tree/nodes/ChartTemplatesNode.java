/*
 * Holds the chart-templates section: a default-template entry and the common, custom and recent
 * groups, each built with this node as parent and added in that order. Recent is shown only while
 * it has children, and the constructor ends by applying an empty filter.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.ui.l10n.LocalizationManager;

public class ChartTemplatesNode extends FilteredTreeNode<WorkspaceTreeNode> {

    /**
     * Field initializers run before the constructor body, so all four children exist when they are
     * added below.
     */
    private final CommonChartTemplatesNode commonNode = new CommonChartTemplatesNode(this);
    private final CustomChartTemplatesNode customNode = new CustomChartTemplatesNode(this);
    private final RecentChartTemplatesNode recentNode = new RecentChartTemplatesNode(this);
    private final DefaultChartTemplateTreeNode defaultTemplateNode = new DefaultChartTemplateTreeNode(this);

    public ChartTemplatesNode(WorkspaceRootNode parent) {
        super(parent, "tree.node.chart.templates");

        addTreeNode(defaultTemplateNode);
        addTreeNode(commonNode);
        addTreeNode(customNode);
        addTreeNode(recentNode);

        update("");
    }


    @Override
    public String getName() {
        return LocalizationManager.getText(super.getName());
    }


    @Override
    public void update(String pattern) {
        // An empty pattern is passed on as a single non-breaking space rather than as an empty
        // string.
        super.update(pattern.isEmpty() ? "\u00A0" : pattern);
    }


    @Override
    protected boolean matches(WorkspaceTreeNode child) {
        if (child instanceof RecentChartTemplatesNode){
            return child.getChildCount() > 0;
        } else {
            return super.matches(child);
        }
    }


    public CommonChartTemplatesNode getCommonNode() {
        return commonNode;
    }


    public CustomChartTemplatesNode getCustomNode() {
        return customNode;
    }


    public RecentChartTemplatesNode getRecentNode() {
        return recentNode;
    }


    public DefaultChartTemplateTreeNode getDefaultTemplateNode() {
        return defaultTemplateNode;
    }

}
