/*
 * Creates a new, unsaved plugin source, then opens it in an editor and adds it, selected, to the
 * workspace tree. The source file comes from a file chooser helper when no bean is given, or is
 * generated from the bean's template source otherwise. The file work runs on a new background
 * thread, and the editor and tree changes are posted back to the AWT event thread.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.impl.PluginWrapper;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.tree.FileChooserDialogHelper;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;

import java.awt.EventQueue;
import java.io.File;

public class AddPluginAction extends PluginAction {

    @Override
    protected Object executeInternal(final Object param) {
        // The parameter may be null, which selects the plain new-file path in createNew.
        new Thread() {
            public void run() {
                createNew((PluginBean) param);
            }
        }.start();

        return null;
    }

    private void createNew(PluginBean pluginBean) {

        final PluginWrapper pluginWrapper = new PluginWrapper();
        pluginWrapper.setNewUnsaved(true);
        if (pluginBean == null) {
            final File sourceFile = FileChooserDialogHelper.findOrCreateFileFor("plg");
            pluginWrapper.setSourceFile(sourceFile);
        } else {
            String templateClassName = pluginBean.getName();
            // A bean with a null or empty name, or with no source file, ends creation silently: no
            // editor or tree node is created.
            if (templateClassName == null || templateClassName.isEmpty()) {
                return;
            }
            pluginWrapper.setTemplateName(templateClassName);

            // The name is read after the template name has been set, and a leading "*" is dropped;
            // for example, "*MyPlugin" becomes "MyPlugin".
            String pluginClassName = pluginWrapper.getName();
            pluginClassName = pluginClassName.startsWith("*") ? pluginClassName.substring(1) : pluginClassName;
            if (pluginBean.getSourceFile() == null) {
                return;
            }
            byte[] data = StratUtils.readFileSafe(pluginBean.getSourceFile());
            final File sourceFile = FileChooserDialogHelper.createStrategyByTemplate(pluginClassName, templateClassName, data);
            pluginWrapper.setSourceFile(sourceFile);
        }

        final PluginBean newPluginBean = new PluginBean(pluginWrapper);
        // One id from IdManager is shared by the editor and the tree node created from this bean.
        newPluginBean.setId(IdManager.getInstance().getNextId());
        // Editor and tree updates run on the event dispatch thread, because createNew itself runs
        // on a background thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                chartTabsAndFramesController.addServiceSourceEditor(newPluginBean.getId(), pluginWrapper, ServiceSourceType.PLUGIN, false);
                PluginTreeNode pluginTreeNode = workspaceNodeFactory.createPluginTreeNodeFrom(newPluginBean);
                workspaceJTree.addPluginTreeNode(pluginTreeNode);
                workspaceJTree.selectNode(pluginTreeNode);
            }
        });
    }
}
