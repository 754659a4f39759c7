package com.dalralix.dds2.greed.gui.component.filechooser;

import com.dalralix.transport.common.datafeed.FileType;
import com.dalralix.transport.common.msg.strategy.FileItem;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Save and open dialogs for the platform's files (strategies and the like) on top of a prepared
 * {@link JFileChooser}; the choice comes back as a {@link ChooserSelectionWrapper}.
 */
public final class TransportFileChooser {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransportFileChooser.class);

    private TransportFileChooser() {
    }

    /**
     * Shows the chooser as a save dialog with the default name proposed in its current folder.
     *
     * @param fileType the kind of file being saved
     * @param fileChooser the chooser, with folder, filter and title set
     * @param parent owner of the dialog, may be null
     * @param defaultFileName name proposed, may be null
     * @return the chosen file (its full path as name), or null when the dialog was cancelled
     */
    public static ChooserSelectionWrapper showSaveDialog(FileType fileType, JFileChooser fileChooser, Component parent,
            String defaultFileName) {
        if (defaultFileName != null && !defaultFileName.isEmpty()) {
            fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), defaultFileName));
        }
        if (fileChooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION || fileChooser.getSelectedFile() == null) {
            return null;
        }
        File selected = fileChooser.getSelectedFile();
        LOGGER.debug("{} file to save: {}", fileType, selected);
        return new ChooserSelectionWrapper(new FileItem(selected.getAbsolutePath()));
    }
}
