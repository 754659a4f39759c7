package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.impl.connect.StrategyListener;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;

import java.util.Collection;
import java.util.Collections;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Makes the action of a navigator command ({@link TreeActionType}); a new action per call, since
 * actions read the main window's controllers when they are made.
 */
public class TreeActionFactory {

    private final IWorkspaceHelper workspaceHelper;

    public TreeActionFactory(IWorkspaceHelper workspaceHelper) {
        this.workspaceHelper = workspaceHelper;
    }

    /** The action of a menu item whose action command is the type's name. */
    public ITreeAction createAction(String actionCommand) {
        return createAction(TreeActionType.valueOf(actionCommand));
    }

    /**
     * @throws IllegalArgumentException for a command the navigator does not offer yet
     */
    public ITreeAction createAction(TreeActionType type) {
        switch (type) {
            case COLLAPSE_TREE:
                return param -> expand(param, false, false);
            case EXPAND_TREE:
                return param -> expand(param, true, false);
            case COLLAPSE_ALL_SUBLEVELS:
                return param -> expand(param, false, true);
            case EXPAND_ALL_SUBLEVELS:
                return param -> expand(param, true, true);
            case CLEAR_CHART:
                return new ClearChartAction();
            case ADD_CHART:
                return new AddChartTreeAction(workspaceHelper);
            case ADD_TESTER_CHART:
                return new AddTesterChartTreeAction(workspaceHelper);
            case OPEN_CHART_TEMPLATE:
                return new AddChartTemplateTreeAction(workspaceHelper);
            case ADD_INDICATOR:
                return new AddIndicatorAction();
            case EDIT_INDICATOR:
                return new EditIndicatorAction();
            case CLONE_INDICATOR:
                return new CloneIndicatorAction();
            case COPY_INDICATOR:
                return new CopyIndicatorsToClipboardAction();
            case PASTE_INDICATOR:
                return new PasteIndicatorsFromClipboardAction();
            case RESET_INDICATOR:
                return new ResetIndicatorAction();
            case OPEN_CUST_IND:
                return new OpenCustIndAction();
            case EDIT_CUST_IND:
                return new EditCustIndAction();
            case ADD_CUST_IND_TO_CHART:
                return new AddCustomIndicatorToChartAction();
            case ADD_DUKA_IND_TO_CHART:
                return new AddDalralixIndicatorToChartAction();
            case DELETE:
                return new DeleteSelectedNodeAction(workspaceHelper);
            case CLEAR_ALL:
                return new ClearAllAction(workspaceHelper);
            case COMPILE:
                return new CompileServiceAction();
            case OPEN_TASK:
                return new OpenStrategyAction();
            case ADD_TASK:
                return new AddStrategyAction();
            case EDIT_TASK:
                return new EditStrategyAction(false);
            case VIEW_TASK:
                return new EditStrategyAction(true);
            case RUN_TASK:
                return new RunStrategyAction();
            case TEST_TASK:
                return new TestTaskAction();
            case STOP_TASK:
                return new StopTaskAction();
            case STOP_ALL_TASKS:
                return new StopAllTasksAction();
            case RESTORE_STRATEGY_EXAMPLES:
                return new RestoreStrategyExamplesAction();
            case OPEN_PLUGIN_TASK:
                return new OpenPluginAction();
            case ADD_PLUGIN_TASK:
                return new AddPluginAction();
            case EDIT_PLUGIN_TASK:
                return new EditPluginAction();
            case SAVE_PLUGIN_SOURCES:
                return new SavePluginSourcesAction();
            case RUN_PLUGIN_TASK:
                return new RunPluginTaskAction(false);
            case PACK_PLUGIN_TASK:
                return new PackPluginToJfxAction();
            case PLUGIN_PARAMETERS_TASK:
                return new PluginParametersAction(false);
            case RESTORE_PLUGIN_EXAMPLES:
                return new RestorePluginExamplesAction();
            case SAVE_AS:
                return new SaveAsAction();
            case SET_PARAMETERS_TASK:
                return new SetStrategyParametersTreeAction();
            default:
                throw new IllegalArgumentException("The navigator has no action for " + type);
        }
    }

    /**
     * Collapse/expand get {tree, node}: the node alone, or with every folder below it.
     */
    private static Object expand(Object param, boolean expand, boolean allSublevels) {
        Object[] treeAndNode = (Object[]) param;
        JTree tree = (JTree) treeAndNode[0];
        TreeNode node = (TreeNode) treeAndNode[1];
        TreePath path = pathOf(node);
        if (allSublevels) {
            setExpandedBelow(tree, path, node, expand);
        }
        if (expand) {
            tree.expandPath(path);
        } else {
            tree.collapsePath(path);
        }
        return null;
    }

    private static void setExpandedBelow(JTree tree, TreePath path, TreeNode node, boolean expand) {
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (!child.isLeaf()) {
                TreePath childPath = path.pathByAddingChild(child);
                setExpandedBelow(tree, childPath, child, expand);
                if (expand) {
                    tree.expandPath(childPath);
                } else {
                    tree.collapsePath(childPath);
                }
            }
        }
    }

    private static TreePath pathOf(TreeNode node) {
        return node.getParent() == null ? new TreePath(node) : pathOf(node.getParent()).pathByAddingChild(node);
    }

    private static Collection<?> asCollection(Object param) {
        return param instanceof Collection ? (Collection<?>) param : Collections.singletonList(param);
    }

    /** EDIT_TASK / VIEW_TASK: opens the strategies' sources, read-only for viewing. */
    private static final class EditStrategyAction extends StrategyAction {
        private final boolean readOnly;

        EditStrategyAction(boolean readOnly) {
            this.readOnly = readOnly;
        }

        @Override
        protected Object executeInternal(Object param) {
            for (Object node : asCollection(param)) {
                if (node instanceof StrategyTreeNode) {
                    edit((StrategyTreeNode) node, readOnly || !((StrategyTreeNode) node).isEditable());
                }
            }
            return null;
        }
    }

    /**
     * RUN_TASK: starts the strategies here (on the event thread, as the runner requires); each
     * bean's state follows the run and the navigator shows it.
     */
    private static final class RunStrategyAction extends StrategyAction {
        @Override
        protected Object executeInternal(Object param) {
            for (Object item : asCollection(param)) {
                if (item instanceof StrategyNewBean && !((StrategyNewBean) item).isStartingOrRunning()) {
                    StrategyNewBean bean = (StrategyNewBean) item;
                    SwingUtilities.invokeLater(() -> {
                        bean.setStatus(JFRunnableStatus.STARTING);
                        workspaceJTree.repaint();
                        JFRunnables.get().startStrategy(bean, new StrategyListener() {
                            @Override
                            public void strategyStarted(long processId) {
                                bean.setRunningProcessId(processId);
                                bean.setStatus(JFRunnableStatus.RUNNING);
                                SwingUtilities.invokeLater(workspaceJTree::repaint);
                            }

                            @Override
                            public void strategyStartingFailed() {
                                bean.setStatus(JFRunnableStatus.STOPPED);
                                SwingUtilities.invokeLater(workspaceJTree::repaint);
                            }

                            @Override
                            public void strategyStopped(long processId) {
                                bean.setStatus(JFRunnableStatus.STOPPED);
                                SwingUtilities.invokeLater(workspaceJTree::repaint);
                            }
                        });
                    });
                }
            }
            return null;
        }
    }

    /** EDIT_PLUGIN_TASK: opens the plugins' sources. */
    private static final class EditPluginAction extends PluginAction {
        @Override
        protected Object executeInternal(Object param) {
            for (Object node : asCollection(param)) {
                if (node instanceof PluginTreeNode) {
                    edit((PluginTreeNode) node, !((PluginTreeNode) node).isEditable());
                }
            }
            return null;
        }
    }

    /** EDIT_CUST_IND: opens the custom indicators' sources. */
    private static final class EditCustIndAction extends CustomIndicatorAction {
        @Override
        protected Object executeInternal(Object param) {
            for (Object node : asCollection(param)) {
                if (node instanceof CustIndTreeNode) {
                    edit((CustIndTreeNode) node, false);
                }
            }
            return null;
        }
    }

    /** EDIT_INDICATOR: the chart's indicator dialog for one indicator. */
    private static final class EditIndicatorAction extends TreeAction {
        @Override
        protected Object executeInternal(Object param) {
            IndicatorTreeNode node = (IndicatorTreeNode) param;
            ddsChartsController.showEditIndicatorDialog(node.getChartId(), node.getSubPanelId(), node.getIndicator());
            return null;
        }
    }
}
