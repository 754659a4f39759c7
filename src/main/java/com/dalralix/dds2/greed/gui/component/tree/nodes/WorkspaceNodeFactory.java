package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorageImpl;

import java.io.File;

/**
 * Makes the navigator's nodes for new strategies, plugins, indicators and charts, each under the
 * folder it belongs to (the user's own folders for services, the examples folder for strategy
 * examples); the caller adds it to the tree.
 */
public class WorkspaceNodeFactory {

    private final WorkspaceRootNode root;

    public WorkspaceNodeFactory(WorkspaceRootNode root) {
        this.root = root;
    }

    public StrategyTreeNode createStrategyTreeNodeFrom(StrategyNewBean strategyBean) {
        if (strategyBean instanceof VJFStrategyBean) {
            return new VJFStrategyNode((VJFStrategyBean) strategyBean, root.getStrategiesNode().getStrategyExamplesNode().getVFStrategiesNode());
        }
        // a strategy of the examples folder is shown among the examples
        File file = strategyBean.getSourceFile() != null ? strategyBean.getSourceFile() : strategyBean.getBinaryFile();
        boolean example = file != null && ClientSettingsStorageImpl.getStrategyExamplesFolder().getAbsoluteFile()
                .equals(file.getAbsoluteFile().getParentFile());
        return new StrategyTreeNode(strategyBean, example ? root.getStrategiesNode().getStrategyExamplesNode()
                : root.getStrategiesNode().getCustomStrategiesNode());
    }

    public PluginTreeNode createPluginTreeNodeFrom(PluginBean pluginBean) {
        PluginsFolderNode folder = pluginBean.isPluginExample() ? root.getPluginsNode().getPluginExamplesNode()
                : root.getPluginsNode().getCustomPluginsNode();
        return new PluginTreeNode(pluginBean, folder);
    }

    public RunningPluginTreeNode createRunningPluginTreeNode(PluginBean runningBean, PluginTreeNode pluginTreeNode) {
        return new RunningPluginTreeNode(runningBean, pluginTreeNode);
    }

    /** A new id is taken for the indicator; its editor uses the same id. */
    public CustIndTreeNode createCustIndTreeNodeFrom(CustIndicatorWrapper wrapper) {
        return new CustIndTreeNode(IdManager.getInstance().getNextId(), wrapper, root.getIndicatorsNode().getCustomNode());
    }

    public ChartTreeNode createChartTreeNode(int chartId, Instrument instrument, JForexPeriod period, boolean tester) {
        ChartsNode parent = root.getChartsNode();
        return tester ? new TesterChartTreeNode(chartId, instrument, period, parent) : new ChartTreeNode(chartId, instrument, period, parent);
    }
}
