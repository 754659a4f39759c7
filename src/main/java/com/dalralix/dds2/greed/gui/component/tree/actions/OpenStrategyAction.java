/*
 * Opens strategy files through the strategies panel. When the action is invoked on a workspace
 * tree node, it selects the tree node of the last strategy opened. The dialog parent is the frame
 * that contains the panel, or the client GUI frame from GreedContext when the panel has none.
 * Files given at construction are passed to the panel's selection. Otherwise the panel's plain
 * selection is used, with the same three flags.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.component.strategy.tab.StrategiesContentPane;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractServiceTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceRootNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;

import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class OpenStrategyAction extends StrategyAction {
    /**
     * Null means the panel's selection runs without preselected files.
     */
    private final List<FileHolder> strategiesToOpen;


    public OpenStrategyAction() {
        this((FileHolder) null);
    }


    public OpenStrategyAction(FileHolder strategyToOpen) {
        this(strategyToOpen != null ? Collections.singletonList(strategyToOpen) : null);
    }


    public OpenStrategyAction(List<FileHolder> strategiesToOpen) {
        super();

        this.strategiesToOpen = strategiesToOpen;
    }


    protected @Override Object executeInternal(Object param) {
        StrategiesContentPane strategiesContentPane = clientFormLayoutManager.getStrategiesPanel();

        // getAncestorOfClass yields null when the panel is not inside a JFrame, so the main client
        // frame becomes the parent.
        JFrame parent = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, strategiesContentPane);
        if (parent == null)
            parent = GreedContext.get(GreedContext.CLIENT_GUI);

        List<StrategyNewBean> strategyBeans;
        if (strategiesToOpen != null)
            strategyBeans = strategiesContentPane.openStrategiesSelection(parent, strategiesToOpen, true, false, true);
        else
            strategyBeans = strategiesContentPane.openStrategiesSelection(parent, true, false, true);

        // Selection happens only when the parameter is a tree node; an empty list means nothing
        // was opened.
        if (param instanceof WorkspaceTreeNode && !strategyBeans.isEmpty()) {
            // When several strategies were opened, the last one in the returned list is the one
            // selected.
            StrategyNewBean strategyBean = strategyBeans.get(strategyBeans.size() - 1);

            WorkspaceRootNode workspaceRootNode = workspaceJTree.getWorkspaceRoot();
            // The node is looked up with the bean id as a panel id; if no node matches, the tree
            // selection is left unchanged.
            AbstractServiceTreeNode strategyTreeNode = workspaceRootNode.getStrategiesNode()
                    .getServiceByPanelId(strategyBean.getId());

            if (strategyTreeNode != null)
                workspaceJTree.selectNode(strategyTreeNode);
        }

        return null;
    }
}
