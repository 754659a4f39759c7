/*
 * Maps each navigator command to a fresh ITreeAction, keeping the workspace helper to hand to the
 * actions that open or clear charts and delete nodes. Collapse and expand are lambdas over one
 * tree-walking helper. Strategy, plugin, indicator and chart-template actions are nested classes
 * that take a single node or a list through asCollection and act on each element. Running and
 * remote sends are deferred to the event thread, so they finish after execute returns. Chart
 * templates load by one of two paths: a custom template through an asynchronous callback, a
 * shipped template or the default template at once, with both ending in an
 * AddChartTemplateTreeAction.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.StrategyListener;
import com.dalralix.charts.main.interfaces.IChartTemplateSettingsStorage;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.agent.strategy.StrategyType;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.component.tree.FileChooserDialogHelper;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CommonChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DefaultChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DukaIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;
import com.dalralix.dds2.greed.gui.storage.utils.ICallBackableWithError;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.jss.JssException;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the action of a navigator command ({@link TreeActionType}); a new action per call, since
 * actions read the main window's controllers when they are made.
 */
public class TreeActionFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(TreeActionFactory.class);

    /**
     * Passed only to the chart and template actions, DELETE and CLEAR_ALL; other actions do not
     * get it.
     */
    private final IWorkspaceHelper workspaceHelper;

    public TreeActionFactory(IWorkspaceHelper workspaceHelper) {
        this.workspaceHelper = workspaceHelper;
    }

    /** The action of a menu item whose action command is the type's name. */
    public ITreeAction createAction(String actionCommand) {
        // Enum.valueOf throws IllegalArgumentException for a name that matches no constant and
        // NullPointerException for null, so the command must be a constant's exact name, such as
        // "ADD_CHART".
        return createAction(TreeActionType.valueOf(actionCommand));
    }

    /**
     * @throws IllegalArgumentException for a command the navigator does not offer yet
     */
    public ITreeAction createAction(TreeActionType type) {
        // A null type throws NullPointerException at the switch. Each call builds a new action, so
        // no state is shared between two executions.
        switch (type) {
            case COLLAPSE_TREE:
                // The four collapse and expand commands share expand(); the two flags choose the
                // direction and whether folders below the node are included.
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
            case LOAD_AND_OPEN_CHART_TEMPLATE:
                return new LoadAndOpenChartTemplateAction(workspaceHelper);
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
            case ADD_CUST_IND:
                return new AddCustIndAction();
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
                // EDIT_TASK and VIEW_TASK are one class; the flag makes the editor read-only for
                // viewing.
                return new EditStrategyAction(false);
            case VIEW_TASK:
                return new EditStrategyAction(true);
            case RUN_TASK:
                return new RunStrategyAction();
            case RUN_REMOTELY_TASK:
                return new RunRemotelyAction();
            case TEST_TASK:
                return new TestTaskAction();
            case CONTROL_PANEL:
                return new ControlPanelAction();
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
        // The param must be an array of at least two: the JTree first and the TreeNode second. Any
        // other shape fails with a cast or index exception.
        Object[] treeAndNode = (Object[]) param;
        JTree tree = (JTree) treeAndNode[0];
        TreeNode node = (TreeNode) treeAndNode[1];
        // The path is rebuilt from the node's parent chain, so the node has to sit in the tree's
        // model for expandPath or collapsePath to have any effect.
        TreePath path = pathOf(node);
        if (allSublevels) {
            // Subfolders are handled before the node itself; on collapse they end up closed too,
            // so a later plain expand shows them folded.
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
        // Only non-leaf children are visited, since leaves cannot expand; the recursion goes as
        // deep as the subtree.
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (!child.isLeaf()) {
                TreePath childPath = path.pathByAddingChild(child);
                // Post-order: a child's subfolders are set before the child. JTree expands a
                // path's ancestors along with it, so on expand every folder in the subtree ends up
                // open.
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
        // Walks up to the root and appends on the way back down; for root R with child A and
        // grandchild B, pathOf(B) is [R, A, B].
        return node.getParent() == null ? new TreePath(node) : pathOf(node.getParent()).pathByAddingChild(node);
    }

    private static Collection<?> asCollection(Object param) {
        // Lets each action accept one item or a list; null becomes a one-element list holding
        // null, which the instanceof checks in the loops then skip.
        return param instanceof Collection ? (Collection<?>) param : Collections.singletonList(param);
    }

    /**
     * EDIT_TASK / VIEW_TASK: opens the strategies' sources (given as nodes or as the beans of
     * nodes), read-only for viewing.
     */
    private static final class EditStrategyAction extends StrategyAction {
        private final boolean readOnly;

        EditStrategyAction(boolean readOnly) {
            this.readOnly = readOnly;
        }

        @Override
        protected Object executeInternal(Object param) {
            for (Object item : asCollection(param)) {
                // Beans, as sent from the Strategies table, are turned into their tree nodes by
                // looking up the bean's id as a panel id under the strategies folder. A bean with
                // no node gives null and is skipped by the check below.
                Object node = item instanceof StrategyNewBean
                        ? workspaceJTree.getWorkspaceRoot().getStrategiesNode().getServiceByPanelId(((StrategyNewBean) item).getId()) : item;
                if (node instanceof StrategyTreeNode) {
                    // A node that is not editable always opens read-only, even under EDIT_TASK.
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
                // Only beans are started; nodes and other objects are ignored, and so is a bean
                // that is already starting or running.
                if (item instanceof StrategyNewBean && !((StrategyNewBean) item).isStartingOrRunning()) {
                    StrategyNewBean bean = (StrategyNewBean) item;
                    SwingUtilities.invokeLater(() -> {
                        // Type and STARTING are set before the start call, and the repaint lets
                        // the navigator show the starting state at once.
                        bean.setType(StrategyType.LOCAL);
                        bean.setStatus(JFRunnableStatus.STARTING);
                        workspaceJTree.repaint();
                        // Every listener callback posts its repaint with invokeLater, so the tree
                        // repaints on the event thread whichever thread calls back.
                        JFRunnables.get().startStrategy(bean, new StrategyListener() {
                            @Override
                            public void strategyStarted(long processId) {
                                // The process id is stored before the status becomes RUNNING.
                                bean.setRunningProcessId(processId);
                                bean.setStatus(JFRunnableStatus.RUNNING);
                                SwingUtilities.invokeLater(workspaceJTree::repaint);
                            }

                            @Override
                            public void strategyStartingFailed() {
                                // A start that fails sets the bean back to STOPPED, the same state
                                // a stopped run ends in.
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

    /**
     * RUN_REMOTELY_TASK: sends the compiled strategies to the remote strategy server to run there;
     * each is listed in the Strategies tab as remote and starting until the server's answer shows
     * it running (or refused).
     */
    private static final class RunRemotelyAction extends StrategyAction {
        @Override
        protected Object executeInternal(Object param) {
            // The provider is read once per execute and shared by every bean in the selection.
            FeedDataProvider feedDataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
            for (Object item : asCollection(param)) {
                if (!(item instanceof StrategyNewBean) || ((StrategyNewBean) item).isStartingOrRunning()) {
                    continue;
                }
                StrategyNewBean bean = (StrategyNewBean) item;
                SwingUtilities.invokeLater(() -> {
                    clientFormLayoutManager.getStrategiesPanel().openStrategy(bean, false);
                    bean.setType(StrategyType.REMOTE);
                    // Before sending, any remote process id left on the bean is cleared and the
                    // status set to STARTING.
                    bean.setRemoteProcessId(null);
                    bean.setStatus(JFRunnableStatus.STARTING);
                    try {
                        // Only the send is done here; the bean stays STARTING after this call
                        // returns.
                        feedDataProvider.getJssManager().startStrategyAsynch(bean);
                    } catch (JssException e) {
                        // On a failed send, the error is logged, the bean goes back to STOPPED and
                        // the message is shown to the user, so the strategy does not stay in
                        // STARTING.
                        LOGGER.error("Strategy " + bean.getName() + " not sent to the server: " + e.getMessage(), e);
                        bean.setStatus(JFRunnableStatus.STOPPED);
                        NotificationUtils.getInstance().postErrorMessage(e.getMessage());
                    }
                    // The table model is told in both outcomes, so the row shows either STARTING
                    // or STOPPED.
                    clientFormLayoutManager.getStrategiesPanel().getTable().getStrategiesModel().strategyChanged(bean);
                    workspaceJTree.repaint();
                });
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
                    // Plugins open read-only only when the node is not editable.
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
                    // Custom indicators always open editable.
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
            // Takes exactly one node; a list or another node type fails with ClassCastException.
            IndicatorTreeNode node = (IndicatorTreeNode) param;
            ddsChartsController.showEditIndicatorDialog(node.getChartId(), node.getSubPanelId(), node.getIndicator());
            return null;
        }
    }

    /**
     * CONTROL_PANEL: shows the Strategies widget with the strategies (a list of beans; none from a
     * strategies folder) selected in its table.
     */
    private static final class ControlPanelAction extends StrategyAction {
        @Override
        protected Object executeInternal(Object param) {
            // The Strategies widget is shown even when param is null.
            clientFormLayoutManager.addStrategiesPanel();
            // A null param, from a strategies folder, only shows the widget and selects nothing.
            if (param != null) {
                for (Object item : asCollection(param)) {
                    if (item instanceof StrategyNewBean) {
                        clientFormLayoutManager.getStrategiesPanel().openStrategy((StrategyNewBean) item, true);
                    }
                }
            }
            return null;
        }
    }

    /**
     * ADD_CUST_IND: from an indicators folder a new, empty indicator source; from built-in
     * indicators (a list of nodes) a copy of each one's shipped source, opened as a custom
     * indicator (an earlier copy in the navigator is opened again).
     */
    private static final class AddCustIndAction extends CustomIndicatorAction {
        @Override
        protected Object executeInternal(Object param) {
            // Any param that is not a list, as from the indicators folder, opens a new source file
            // from findOrCreateFileFor with "ind" as its argument, and nothing else is done.
            if (!(param instanceof Collection)) {
                new OpenCustIndAction(new FileHolder(FileChooserDialogHelper.findOrCreateFileFor("ind"))).execute(null);
                return null;
            }
            for (Object node : (Collection<?>) param) {
                if (!(node instanceof DukaIndTreeNode)) {
                    continue;
                }
                // Built-in indicators are copied by class name; a node for which no file comes
                // back is skipped.
                File source = FileChooserDialogHelper.copyIndicatorSource(((DukaIndTreeNode) node).getClassName());
                if (source == null) {
                    continue;
                }
                CustIndTreeNode opened = null;
                // The custom indicators are scanned for one already backed by this copy, so the
                // same file does not get a second node; if several match, the last one wins.
                for (WorkspaceTreeNode custom : workspaceJTree.getWorkspaceRoot().getIndicatorsNode().getCustomNode().getIndicatorTreeNodes()) {
                    // File.equals compares path names, not canonical paths, so the same file
                    // reached by another spelling of its path does not match.
                    if (custom instanceof CustIndTreeNode && source.equals(((CustIndTreeNode) custom).getServiceWrapper().getSourceFile())) {
                        opened = (CustIndTreeNode) custom;
                    }
                }
                if (opened != null) {
                    edit(opened, false);
                } else {
                    new OpenCustIndAction(new FileHolder(source)).execute(null);
                }
            }
            return null;
        }
    }

    /**
     * LOAD_AND_OPEN_CHART_TEMPLATE: loads templates and opens each as a chart. From the popup the
     * param is the list of template nodes, each opened as a new chart on the template's
     * instrument; from a drop it is {node, instrument, existingChartId, chartIdWhereToAdd}: onto the
     * chart existingChartId when not -1, else as a new chart next to chartIdWhereToAdd. The
     * default template node opens the stored default, or a chart of the usual settings when none
     * is stored.
     */
    private static final class LoadAndOpenChartTemplateAction extends TreeAction {
        private final IWorkspaceHelper workspaceHelper;

        LoadAndOpenChartTemplateAction(IWorkspaceHelper workspaceHelper) {
            this.workspaceHelper = workspaceHelper;
        }

        @Override
        protected Object executeInternal(Object param) {
            // An array comes from a drop with the target chart in it; anything else is the popup's
            // node or list of nodes.
            if (param instanceof Object[]) {
                Object[] params = (Object[]) param;
                open((AbstractChartTemplateTreeNode) params[0], (Instrument) params[1], (Integer) params[2], (Integer) params[3]);
            } else {
                for (Object node : asCollection(param)) {
                    // From the popup no instrument and no charts are given: -1 for both makes a
                    // new chart with no neighbour, on the template's own instrument.
                    open((AbstractChartTemplateTreeNode) node, null, -1, -1);
                }
            }
            return null;
        }

        private void open(AbstractChartTemplateTreeNode node, Instrument instrument, int existingChartId, int chartIdWhereToAdd) {
            IChartTemplateSettingsStorage templates = GreedContext.getChartTemplateSettingsStorage();
            // Custom templates load asynchronously; the return keeps the immediate path below from
            // running as well.
            if (node instanceof CustomChartTemplateTreeNode) {
                FileHolder fileHolder = ((CustomChartTemplateTreeNode) node).getFileHolder();
                templates.loadChartTemplate(fileHolder, new ICallBackableWithError<ChartBean>() {
                    @Override
                    public void callBack(ChartBean chartBean) {
                        // A null bean is ignored; the template is added to the recent list only
                        // after its chart was opened.
                        if (chartBean != null) {
                            open(node, chartBean, instrument, existingChartId, chartIdWhereToAdd);
                            workspaceHelper.addRecentChartTemplateTreeNode(node.getId(), fileHolder);
                        }
                    }

                    @Override
                    public void handleException(Throwable exception) {
                        // A load failure is only logged; no chart opens and nothing else is shown.
                        LOGGER.error("Chart template " + fileHolder + " could not be loaded", exception);
                    }
                }, null);
                return;
            }
            // Shipped templates load at once from their URL; any other node, such as the default
            // template, takes the stored default chart bean.
            ChartBean chartBean = node instanceof CommonChartTemplateTreeNode
                    ? templates.loadChartTemplate(((CommonChartTemplateTreeNode) node).getURL())
                    : clientSettingsStorage.getDefaultChartBean();
            if (chartBean != null) {
                open(node, chartBean, instrument, existingChartId, chartIdWhereToAdd);
            } else if (node instanceof DefaultChartTemplateTreeNode) {
                Instrument selected = GreedContext.getInstrumentEventManager().getSelectedInstrument();
                // Instrument priority: the one dropped on, else the selected instrument, else
                // EURUSD; from the popup with nothing selected that gives EURUSD.
                Instrument chartInstrument = instrument != null ? instrument : selected != null ? selected : Instrument.EURUSD;
                new AddChartTreeAction(workspaceHelper).execute(new Object[] {node, chartInstrument});
            }
        }

        private void open(AbstractChartTemplateTreeNode node, ChartBean chartBean, Instrument instrument, int existingChartId,
                int chartIdWhereToAdd) {
            if (existingChartId != -1) {
                // The bean takes the existing chart's id so the template is applied to that chart;
                // with no instrument given, it keeps the chart's first instrument rather than the
                // template's.
                chartBean.setId(existingChartId);
                Instrument shown = ddsChartsController.getInstruments(existingChartId)[0];
                new AddChartTemplateTreeAction(workspaceHelper).execute(new Object[] {node, instrument != null ? instrument : shown, chartBean, existingChartId});
            } else {
                // A new chart gets a fresh id from IdManager and, with no instrument given, the
                // template's first instrument; chartIdWhereToAdd goes in the last slot where the
                // branch above puts the existing chart id.
                chartBean.setId(IdManager.getInstance().getNextId());
                new AddChartTemplateTreeAction(workspaceHelper).execute(new Object[] {node,
                        instrument != null ? instrument : chartBean.getInstruments()[0], chartBean, chartIdWhereToAdd});
            }
        }
    }
}
