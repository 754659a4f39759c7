/*
 * Writes the bundled source archives of example plugins into a folder the user chooses. The folder
 * is asked for once, before anything is written, and cancelling ends the action without writing.
 * The parameter is either one plugin tree node or a list of them, and any other type is ignored.
 * Each plugin is handled on its own, so one failed write is logged and the rest still go ahead.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableFileChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SavePluginSourcesAction extends PluginAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(SavePluginSourcesAction.class);

    @Override
    protected Object executeInternal(Object param) {

        // Asking first means a whole list of plugins shares one destination and one dialog.
        String dirName = selectDirectory();

        if (dirName == null) {
            return null;
        }

        if (param instanceof PluginTreeNode) {
            savePluginSources((PluginTreeNode) param, dirName);
        } else if (param instanceof List){
            for (PluginTreeNode pluginTreeNode : (List<PluginTreeNode>)param){
                savePluginSources(pluginTreeNode, dirName);
            }
        }

        return null;

    }

    private String selectDirectory() {

        File defaultDir = FileSystemView.getFileSystemView().getDefaultDirectory();
        JLocalizableFileChooser chooser = JLocalizableFileChooser.createFileChooser(defaultDir.getAbsolutePath(), null);
        chooser.setDialogTitle(LocalizationManager.getText("dialog.save.data.folder.chooser.title"));
        chooser.setApproveButtonText(LocalizationManager.getText("dialog.save.data.folder.chooser.select"));
        // This changes a UIManager default, so the localized cancel label applies to every file
        // chooser created afterwards, not only this one.
        UIManager.put("FileChooser.cancelButtonText", LocalizationManager.getText("cancel.button.text"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        int confirm = chooser.showOpenDialog(GreedContext.get(GreedContext.CLIENT_GUI));
        if (confirm == JFileChooser.APPROVE_OPTION) {
            File selectedDir = chooser.getSelectedFile();
           // A selection that is not an existing directory, such as a typed folder name, falls
           // back to its parent folder. When there is no parent, the selection itself is used.
           if (!selectedDir.isDirectory() && selectedDir.getParentFile() != null) {
                selectedDir = selectedDir.getParentFile();
            }
           return selectedDir.getAbsolutePath();
        } else {
            return null;
        }

    }

    private void savePluginSources(PluginTreeNode pluginTreeNode, String dirName){
        // Only example plugins ship their sources with the client, so every other plugin is
        // skipped without a message.
        if (!pluginTreeNode.getBean().isPluginExample()) {
            return;
        }
        File srcFile = pluginTreeNode.getServiceWrapper().getSourceFile();
        // The source file's name only decides whether to copy and what to call the result. Its
        // contents are never read.
        if (srcFile == null || !srcFile.getName().endsWith(".zip")) {
            return;
        }
        try {
            String fileName = srcFile.getName();
            File newFile = new File(dirName + File.separator + fileName);
            // The bytes come from the bundled resource with the same file name. When it is
            // missing, nothing is written.
            byte[] data = StratUtils.loadResource("rc/plugins/" + fileName);
            if (data != null) {
                // An existing file with that name in the chosen folder is overwritten.
                try (FileOutputStream fos = new FileOutputStream(newFile)) {
                    fos.write(data);
                }
            }
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

}
