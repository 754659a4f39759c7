/*
 * Copies a service's binary file to a location the user picks, then points the service at the
 * copy. The tree node handed to the action supplies the service wrapper. Its binary file seeds the
 * save dialog's folder and default name. The chosen name is forced to end in the filter's
 * extension before the bytes are piped across. For strategy nodes, the bean is then stored in the
 * settings and the strategies table is repainted so it shows the new file.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.impl.ServiceWrapper;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.agent.strategy.ide.impl.JFXFileFilter;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.filechooser.ChooserSelectionWrapper;
import com.dalralix.dds2.greed.gui.component.filechooser.TransportFileChooser;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractServiceTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.util.IOUtils;
import com.dalralix.transport.common.datafeed.FileType;
import com.dalralix.transport.common.msg.strategy.FileItem;
import com.dalralix.ui.l10n.components.JLocalizableFileChooser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom action for save as
 */
class SaveAsAction extends TreeAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(SaveAsAction.class);

    /**
     * Any parameter that is not an AbstractServiceTreeNode fails the cast here. TreeAction.execute
     * catches and logs that failure and returns null instead of a Boolean.
     */
    @Override
    protected Object executeInternal(Object param) {
        AbstractServiceTreeNode stNode = (AbstractServiceTreeNode) param;

        return saveAs(stNode);
    }

    /**
     * Returns true once a destination was chosen and the file copied, and false when the wrapper has
     * no binary file, the dialog was dismissed or the copy failed.
     */
    private Boolean saveAs(AbstractServiceTreeNode serviceNode) {

        JFrame frame = GreedContext.get(GreedContext.CLIENT_GUI);
        ServiceWrapper sw = serviceNode.getServiceWrapper();

        File binaryFile = sw.getBinaryFile();

        if (binaryFile != null) {

            JFileChooser fileChooser = JLocalizableFileChooser.createFileChooser(null, null);

            fileChooser.setCurrentDirectory(binaryFile.getParentFile());
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setDialogTitle("Save file as...");
            JFXFileFilter ff = new JFXFileFilter();
            fileChooser.setFileFilter(ff);

            // The binary file's own name is offered as the default. A null selection means the
            // dialog was dismissed, so the method falls through to return false.
            ChooserSelectionWrapper selection = TransportFileChooser.showSaveDialog(FileType.STRATEGY, fileChooser, frame, binaryFile.getName());

            if (selection != null) {

                FileItem fileItem = selection.getFileItem();
                String fileName = fileItem.getFileName();

                String extension = StratUtils.getExtension(fileName);
                // The filter's extension is appended when the name has none or a different one.
                // With an extension of "jfx", "mystrat" becomes "mystrat.jfx", and "mystrat.txt"
                // becomes "mystrat.txt.jfx".
                if (extension == null || !extension.equals(ff.getExtension())) {
                    fileName = fileName + "." + ff.getExtension();
                }

                // The adjusted name is written back into the selection's item, so the item and the
                // copied file carry the same name.
                fileItem.setFileName(fileName);

                // The destination is built from the adjusted name string alone.
                File selectedFile = new File(fileName);

                FileOutputStream fos = null;
                FileInputStream fis = null;

                // A copy failure is logged and ends the action before the service is repointed.
                try {
                    fos = new FileOutputStream(selectedFile);
                    fis = new FileInputStream(binaryFile);
                    StratUtils.turboPipe(fis, fos);
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                    return false;
                } finally {
                    // Each stream may still be null if its constructor threw before it was
                    // assigned.
                    IOUtils.closeQuietly(fis);
                    IOUtils.closeQuietly(fos);
                }

                // The service is repointed only after the copy succeeded, so later actions use the
                // new file.
                sw.setBinaryFile(selectedFile);

                // Only strategy nodes have a bean to persist and a row in the strategies table to
                // refresh.
                if (serviceNode instanceof StrategyTreeNode) {
                    StrategyTreeNode strategyNode = (StrategyTreeNode) serviceNode;
                    ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                    settingsStorage.saveStrategyNewBean(strategyNode.getBean());
                    JForexClientFormLayoutManager clientFormLayoutManager =
                            (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
                    clientFormLayoutManager.getStrategiesPanel().getTable().repaint();
                }

                return true;
            }

        }

        return false;

    }

}
