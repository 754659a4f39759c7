/*
 * Starts a plugin from the workspace tree, compiling it first when needed. An editable plugin that
 * is not runnable, or whose source is newer than its binary, is compiled through a published
 * CompilePluginAction, and that action's follow-up event calls startPlugin. startPlugin shows the
 * plugin disclaimer dialog on the Swing event thread and passes it a PluginRunnable. The
 * runnable's startPlugin creates a child bean for the new instance and launches it. It then keeps
 * the parent bean's status, presets and tree node in step with the start, failure and stop
 * callbacks.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.impl.connect.StrategyListener;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.servicesources.CompilePluginAction;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.console.MessagePanelManager;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerDialogProvider;
import com.dalralix.dds2.greed.gui.component.plugin.IPluginRunnable;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginPreset;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.RunningPluginTreeNode;
import com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget;

import java.util.List;

import javax.swing.SwingUtilities;

public class RunPluginTaskAction extends TreeAction {

    /**
     * Passed to JFRunnables.startPlugin when the plugin is launched.
     */
    private final boolean showParamDialog;

    public RunPluginTaskAction(boolean showParamDialog) {
        this.showParamDialog = showParamDialog;
    }

    @Override
    protected Object executeInternal(Object object) {
        if (object instanceof List) {
            // Raw List: each element is dispatched on its own, and nested lists recurse further.
            for (Object o : (List) object) {
                executeInternal(o);
            }
            return null;
        }
        PluginTreeNode pluginTreeNode;
        int serviceId;
        String presetId;
        if (object instanceof PluginTreeNode) {
            pluginTreeNode = (PluginTreeNode) object;
            // A bare node uses the plugin's own id as the requested service id, with no preset.
            serviceId = pluginTreeNode.getBean().getId();
            presetId = null;
        } else if (object instanceof Object[]) {
            pluginTreeNode = (PluginTreeNode) ((Object[]) object)[0];
            serviceId = (int) ((Object[]) object)[1];
            presetId = (String) ((Object[]) object)[2];
        } else {
            return null;
        }
        PluginBean pluginBean = pluginTreeNode.getBean();
        // Compilation happens when an editable plugin is not runnable or its source file changed
        // after the binary was written. Example: a source modified at 2000 ms and a binary at 1500
        // ms trigger a compile.
        if (pluginBean.isEditable() && (!pluginBean.isRunnable() || pluginBean.getSourceFile().lastModified() > pluginBean.getBinaryFile().lastModified())) {
            // Handed to CompilePluginAction as its follow-up. It reuses the captured bean, node,
            // service id and preset id.
            AppActionEvent afterAction = new AppActionEvent(this, false, true) {
                @Override
                public void doAction() {
                    RunPluginTaskAction.this.startPlugin(pluginBean, pluginTreeNode, serviceId, presetId);
                }
            };
            CompilePluginAction compileAction = new CompilePluginAction(this, pluginBean, afterAction, false);
            // A plugin open in an editor is saved first. If save returns false, nothing is
            // compiled or started.
            EditorWidget editorWidget = chartTabsAndFramesController.getEditorPanelByPanelId(pluginBean.getId());
            if (editorWidget != null) {
                if (editorWidget.save()) {
                    GreedContext.publishEvent(compileAction);
                }
            } else {
                GreedContext.publishEvent(compileAction);
            }
        } else {
            startPlugin(pluginBean, pluginTreeNode, serviceId, presetId);
        }
        return null;
    }

    private void startPlugin(PluginBean pluginBean, PluginTreeNode pluginTreeNode, int serviceId, String presetId) {
        PluginRunnable pluginRunnable = new PluginRunnable(pluginBean, pluginTreeNode, serviceId, presetId);
        // The runnable is handed to the disclaimer dialog on the Swing event thread rather than
        // started here.
        SwingUtilities.invokeLater(
            () -> DisclaimerDialogProvider.instance().getPluginDisclaimerDialog().showDialog(pluginRunnable)
        );
    }

    /**
     * Holds the launch arguments taken at request time so the dialog can start the plugin later.
     * As an inner class it uses the action's tree, node factory and storage fields.
     */
    private class PluginRunnable implements IPluginRunnable {
        private final PluginBean pluginBean;
        private final PluginTreeNode pluginTreeNode;
        private final int serviceId;
        private final String presetId;

        public PluginRunnable(PluginBean pluginBean, PluginTreeNode pluginTreeNode, int serviceId, String presetId) {
            this.pluginBean = pluginBean;
            this.pluginTreeNode = pluginTreeNode;
            this.serviceId = serviceId;
            this.presetId = presetId;
        }

        @Override
        public void startPlugin() {
            // The parent shows STARTING until a callback or the failed-start branch below sets its
            // real status.
            pluginBean.setStatus(JFRunnableStatus.STARTING);
            workspaceJTree.getModel().nodeChanged(pluginTreeNode);

            // Each instance gets its own bean built from the parent bean.
            PluginBean childBean = new PluginBean(pluginBean);
            // The requested service id is reused only when no child already has it, so two
            // instances never share an id. Example: serviceId 12 while child 12 exists gives the
            // new child the next id from IdManager.
            if (pluginBean.getChildBean(serviceId) == null) {
                // the requested service id is free, so the new instance takes it
                childBean.setId(serviceId);
            } else {
                childBean.setId(IdManager.getInstance().getNextId());
            }
            pluginBean.addChildBean(childBean);
            // An unknown preset id is ignored, and the active preset built into the child stays.
            if (presetId != null) {
                PluginPreset preset = childBean.getPresetBy(presetId);
                if (preset != null) {
                    childBean.setActivePreset(preset);
                }
            }

            MessagePanelManager messagePanelManager = MessagePanelManager.getInstance();
            String key = childBean.getId().toString();
            // A panel keyed by the child id is requested only when the earlier panel under that
            // key was disposed.
            if (messagePanelManager.isPanelDisposed(key)) {
                messagePanelManager.getPanel(key, childBean.getName(), true);
            }

            // Every callback below defers its bean and tree updates to the Swing event thread with
            // invokeLater.
            boolean starting = JFRunnables.get().startPlugin(childBean, showParamDialog, new StrategyListener() {
                @Override
                public void strategyStartingFailed() {
                    SwingUtilities.invokeLater(() -> {
                        pluginBean.removeChildBean(childBean);
                        // Status follows the running-instance nodes still left: none gives
                        // STOPPED, and any gives RUNNING.
                        pluginBean.setStatus((pluginTreeNode.getChildCount() == 0) ? JFRunnableStatus.STOPPED : JFRunnableStatus.RUNNING);
                        workspaceJTree.getModel().nodeChanged(pluginTreeNode);
                    });
                }

                @Override
                public void strategyStarted(final long processId) {
                    SwingUtilities.invokeLater(() -> {
                        RunningPluginTreeNode runningPluginTreeNode = workspaceNodeFactory.createRunningPluginTreeNode(childBean, pluginTreeNode);
                        childBean.setRunningProcessId(processId);
                        childBean.setStatus(JFRunnableStatus.RUNNING);

                        workspaceJTree.addRunningPluginTreeNode(runningPluginTreeNode);
                        // The first instance is not selected. From the second one on, the new node
                        // is selected, and when the node count reaches exactly two the plugin node
                        // is reloaded first.
                        if (pluginTreeNode.getChildCount() > 1) {
                            if (pluginTreeNode.getChildCount() == 2) {
                                workspaceJTree.getModel().reload(pluginTreeNode);
                            }
                            workspaceJTree.selectNode(runningPluginTreeNode);
                        }

                        pluginBean.setStatus(JFRunnableStatus.RUNNING);
                        workspaceJTree.getModel().nodeChanged(pluginTreeNode);
                    });
                }

                @Override
                public void strategyStopped(final long processId) {
                    SwingUtilities.invokeLater(() -> {
                        PluginsNode pluginsNode = workspaceJTree.getWorkspaceRoot().getPluginsNode();
                        // The node is found by process id, the only value this callback gets. If
                        // none is found, only the bean and status updates run.
                        RunningPluginTreeNode runningPluginTreeNode = pluginsNode.getRunningPluginByProcessId(processId);
                        if (runningPluginTreeNode != null) {
                            workspaceJTree.removeRunningPluginTreeNode(runningPluginTreeNode);
                            // Going back to one child reloads the plugin node, mirroring the
                            // reload done when a second instance appeared.
                            if (pluginTreeNode.getChildCount() == 1) {
                                workspaceJTree.getModel().reload(pluginTreeNode);
                            }
                            workspaceJTree.selectNode(pluginTreeNode);
                        }

                        pluginBean.removeChildBean(childBean);
                        pluginBean.setStatus((pluginTreeNode.getChildCount() == 0) ? JFRunnableStatus.STOPPED : JFRunnableStatus.RUNNING);
                        workspaceJTree.getModel().nodeChanged(pluginTreeNode);

                        // Save active preset if it is edited
                        childBean.readFieldsToActivePreset();
                        // After the stop, the child's saved presets are copied to the parent, so
                        // preset edits made while running carry over to the parent.
                        PluginPreset activePreset = childBean.getActivePreset();
                        activePreset = childBean.savePreset(activePreset);
                        childBean.setActivePreset(activePreset);
                        pluginBean.setPresets(childBean.getPresets());
                        pluginBean.setActivePreset(childBean.getActivePreset());
                    });
                }
            });
            // A false result gets the same cleanup as strategyStartingFailed, here run directly
            // instead of through invokeLater.
            if (starting) {
                // Update parent preset from child
                pluginBean.setPresets(childBean.getPresets());
                pluginBean.setActivePreset(childBean.getActivePreset());
            } else {
                // Remove child bean if plugin starting fails / cancelled
                pluginBean.removeChildBean(childBean);
                pluginBean.setStatus((pluginTreeNode.getChildCount() == 0) ? JFRunnableStatus.STOPPED : JFRunnableStatus.RUNNING);
                workspaceJTree.getModel().nodeChanged(pluginTreeNode);
            }
            // The parent bean is saved in both branches, with its presets as set above.
            clientSettingsStorage.savePluginBean(pluginBean);
        }
    }

}
