/*
 * Opens plugin files and registers each one as a workspace tree node. Files come from the list
 * given at construction or, when there is none, from the plugin chooser dialog. Each wrapper goes
 * into a PluginBean that gets a fresh id from IdManager. A node is then built from the bean, added
 * and selected, and the bean is saved to client settings and opened for editing.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.impl.PluginWrapper;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.tree.FileChooserDialogHelper;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenPluginAction extends PluginAction {
    private static final Logger LOGGER = LoggerFactory.getLogger(OpenPluginAction.class);

    /**
     * Null means the user picks the files in the chooser dialog.
     */
    private final List<FileHolder> filesToOpen;


    public OpenPluginAction() {
        this((FileHolder) null);
    }


    /**
     * A null file yields a null list, not a singleton holding null, so the dialog is shown.
     */
    public OpenPluginAction(FileHolder fileToOpen) {
        this(fileToOpen != null ? Collections.singletonList(fileToOpen) : null);
    }


    public OpenPluginAction(List<FileHolder> filesToOpen) {
        super();

        this.filesToOpen = filesToOpen;
    }


    protected @Override Object executeInternal(Object param) {
        List<PluginWrapper> pluginWrappers;
        if (filesToOpen != null)
            pluginWrappers = FileChooserDialogHelper.openPluginFileChooser(filesToOpen);
        else
            pluginWrappers = FileChooserDialogHelper.openPluginFileChooser();

        // A null result ends the action with nothing added.
        if (pluginWrappers == null)
            return null;

        for (PluginWrapper pluginWrapper: pluginWrappers) {
            PluginBean pluginBean = new PluginBean(pluginWrapper);
            // The id is assigned before the node and the saved settings are built from this bean,
            // so both carry it.
            pluginBean.setId(IdManager.getInstance().getNextId());
            PluginTreeNode pluginTreeNode = workspaceNodeFactory.createPluginTreeNodeFrom(pluginBean);
            workspaceJTree.addPluginTreeNode(pluginTreeNode);
            workspaceJTree.selectNode(pluginTreeNode);

            clientSettingsStorage.savePluginBean(pluginBean);

            edit(pluginTreeNode, false);
        }

        return null;
    }
}
