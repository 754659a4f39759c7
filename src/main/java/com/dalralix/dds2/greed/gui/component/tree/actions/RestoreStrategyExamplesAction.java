/*
 * Reloads the default strategy examples and matches them against the strategy example nodes in the
 * workspace tree. A node that matches an example gives it the node's id, and the example is saved.
 * Every example left unmatched gets a new id and is opened through the strategies panel.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategiesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;

import java.util.List;

/**
 * Restores the strategy examples in the workspace tree
 */
public class RestoreStrategyExamplesAction extends StrategyAction {

    @Override
    protected Object executeInternal(Object object) {
        // reload the default strategy examples
        clientSettingsStorage.resetStrategyExamples();
        List<StrategyNewBean> strategyExamples = clientSettingsStorage.getStrategyExamples();

        // Examples already in the tree keep their ids and are not opened again
        StrategiesNode strategiesNode = workspaceJTree.getWorkspaceRoot().getStrategiesNode();
        List<StrategyTreeNode> strategyTreeNodes = strategiesNode.getStrategyExamplesNode().getStrategyTreeNodes();
        for (StrategyTreeNode strategyTreeNode : strategyTreeNodes) {
            // The backward loop lets the matched example be removed without skipping entries, and
            // the break limits each node to one match.
            for (int i = strategyExamples.size() - 1; i >= 0; i--) {
                StrategyNewBean strategyExample = strategyExamples.get(i);
                // The matching rule depends on the node's bean kind. VJF beans match only VJF
                // examples, by vjf id. Other beans match only non-VJF examples, by name. For
                // example, a VJF node never claims a plain example, even one with the same name.
                if ((strategyTreeNode.getBean() instanceof VJFStrategyBean)) {
                    if (!(strategyExample instanceof VJFStrategyBean)) {
                        continue;
                    }
                    if (((VJFStrategyBean) strategyTreeNode.getBean()).getVjfId().equals(((VJFStrategyBean) strategyExample).getVjfId())) {
                        strategyExample.setId(strategyTreeNode.getBean().getId());
                        clientSettingsStorage.saveStrategyNewBean(strategyExample);
                        strategyExamples.remove(i);
                        break;
                    }
                } else {
                    if (strategyExample instanceof VJFStrategyBean) {
                        continue;
                    }
                    if (strategyTreeNode.getBean().getName().equals(strategyExample.getName())) {
                        strategyExample.setId(strategyTreeNode.getBean().getId());
                        clientSettingsStorage.saveStrategyNewBean(strategyExample);
                        strategyExamples.remove(i);
                        break;
                    }
                }
            }
        }

        for (StrategyNewBean strategyExample : strategyExamples) {
            strategyExample.setId(IdManager.getInstance().getNextId());
            // Unmatched examples get their id here and are passed to openStrategy. Unlike the
            // matched ones, this method does not save them itself.
            clientFormLayoutManager.getStrategiesPanel().openStrategy(strategyExample, true);
        }
        return null;
    }

}
