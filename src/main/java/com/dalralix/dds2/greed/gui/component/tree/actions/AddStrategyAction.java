/*
 * Creates a new, unsaved local strategy source, then opens it in an editor and adds it, selected,
 * to the workspace tree. The source is either generated from a template bean or made fresh. The
 * file work runs on a new background thread started by executeInternal. The editor and tree
 * updates are queued onto the AWT event thread with invokeLater.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.impl.StrategyWrapper;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.agent.strategy.StrategyType;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.gui.component.tree.FileChooserDialogHelper;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;

import java.awt.EventQueue;
import java.io.File;

public class AddStrategyAction extends StrategyAction {

    @Override
    protected Object executeInternal(final Object param) {
        // The parameter may be null, which leads createNew to the skeleton branch.
        new Thread() {
            public void run() {
                createNew((StrategyNewBean) param);
            }
        }.start();
        return null;
    }

    private void createNew(StrategyNewBean strategyBean) {

        final StrategyWrapper strategyWrapper = new StrategyWrapper();
        strategyWrapper.setNewUnsaved(true);
        // With no bean, a fresh source is made from the shipped strategy skeleton. Otherwise the source is generated from
        // the template.
        if (strategyBean != null) {
            String templateClassName = strategyBean.getName();
            // A bean with a null or empty name aborts silently, so nothing is opened or added to
            // the tree.
            if (templateClassName == null || templateClassName.isEmpty()) {
                return;
            }
            strategyWrapper.setTemplateName(templateClassName);

            String strategyClassName = strategyWrapper.getName();
            // The class name is taken from the wrapper after setTemplateName, with a leading "*"
            // removed; for example, "*MyStrategy" becomes "MyStrategy".
            strategyClassName = strategyClassName.startsWith("*") ? strategyClassName.substring(1) : strategyClassName;
            byte[] data;
            // The bean's source file takes priority; its in-memory source bytes are used only when
            // it has no file.
            if (strategyBean.getSourceFile() != null) {
                data = StratUtils.readFileSafe(strategyBean.getSourceFile());
            } else {
                data = strategyBean.getSourceAsBytes();
            }
            final File sourceFile = FileChooserDialogHelper.createStrategyByTemplate(strategyClassName, templateClassName, data);
            strategyWrapper.setSourceFile(sourceFile);
        } else {
            final File sourceFile = FileChooserDialogHelper.createStrategyFromTemplate();
            strategyWrapper.setSourceFile(sourceFile);
        }

        final StrategyNewBean newStrategyBean = new StrategyNewBean(strategyWrapper);
        // The bean gets a fresh id, which is shared by the editor and the tree node, and is typed
        // LOCAL before it is shown.
        newStrategyBean.setId(IdManager.getInstance().getNextId());
        newStrategyBean.setType(StrategyType.LOCAL);
        // UI changes are posted to the event dispatch thread because this method runs on the
        // background thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                chartTabsAndFramesController.addServiceSourceEditor(newStrategyBean.getId(), strategyWrapper, ServiceSourceType.STRATEGY, false);
                StrategyTreeNode strategyTreeNode = workspaceNodeFactory.createStrategyTreeNodeFrom(newStrategyBean);
                workspaceJTree.addStrategyTreeNode(strategyTreeNode);
                workspaceJTree.selectNode(strategyTreeNode);
            }
        });
    }
}
