package com.dalralix.dds2.greed.gui.component.tree.nodes;

/**
 * Root of the navigator: charts, chart templates, indicators, strategies and plugins, in that
 * order. The filter typed over the tree is applied from here.
 */
public class WorkspaceRootNode extends FilteredTreeNode<WorkspaceTreeNode> {

    private final ChartsNode chartsNode;
    private final ChartTemplatesNode chartTemplatesNode;
    private final IndicatorsNode indicatorsNode;
    private final StrategiesNode strategiesNode;
    private final PluginsNode pluginsNode;

    public WorkspaceRootNode() {
        super(null, "tree.node.workspace");
        chartsNode = new ChartsNode(this);
        chartTemplatesNode = new ChartTemplatesNode(this);
        indicatorsNode = new IndicatorsNode(this);
        strategiesNode = new StrategiesNode(this);
        pluginsNode = new PluginsNode(this);
        addTreeNode(chartsNode);
        addTreeNode(chartTemplatesNode);
        addTreeNode(indicatorsNode);
        addTreeNode(strategiesNode);
        addTreeNode(pluginsNode);
    }

    /** The top folders stay visible whatever the filter. */
    @Override
    protected boolean matches(WorkspaceTreeNode child) {
        return true;
    }

    public ChartsNode getChartsNode() {
        return chartsNode;
    }

    public ChartTemplatesNode getChartTemplatesNode() {
        return chartTemplatesNode;
    }

    public IndicatorsNode getIndicatorsNode() {
        return indicatorsNode;
    }

    public StrategiesNode getStrategiesNode() {
        return strategiesNode;
    }

    public PluginsNode getPluginsNode() {
        return pluginsNode;
    }

    /** The service node (at any depth) whose id is that of the given panel, or null. */
    public AbstractServiceTreeNode getServiceByPanelId(int panelId) {
        return ServiceNodeFinder.findByPanelId(childNodes, panelId);
    }
}
