package com.dalralix.ui.l10n.components;

import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.optionpane.OptionWindowType;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * File chooser with the platform's texts in the UI language.
 */
public class JLocalizableFileChooser extends JFileChooser {

    private static final long serialVersionUID = 1L;

    protected JLocalizableFileChooser(String currentDirectoryPath, FileSystemView fileSystemView) {
        super(currentDirectoryPath, fileSystemView);
    }

    /**
     * @param currentDirectoryPath the folder shown first (null: the user's default)
     * @param fileSystemView the view of the file system (null: the platform's)
     */
    public static JLocalizableFileChooser createFileChooser(String currentDirectoryPath, FileSystemView fileSystemView) {
        UIManager.put("FileChooser.openButtonText", LocalizationManager.getText("chooser.open"));
        UIManager.put("FileChooser.saveButtonText", LocalizationManager.getText("chooser.save"));
        UIManager.put("FileChooser.cancelButtonText", LocalizationManager.getText("button.cancel"));
        UIManager.put("FileChooser.fileNameLabelText", LocalizationManager.getText("chooser.file.name"));
        return new JLocalizableFileChooser(currentDirectoryPath, fileSystemView);
    }

    /**
     * Asks where to save a file; choosing a file that exists asks whether to replace it.
     *
     * @return the chosen file, null when the user cancelled
     */
    public static File saveFileWithReplacementConfirmation(Component parent, String path, File defaultFile, FileFilter filter) {
        JLocalizableFileChooser chooser = createFileChooser(path, null);
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        if (defaultFile != null) {
            chooser.setSelectedFile(defaultFile);
        }
        while (chooser.showSaveDialog(parent) == APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (file == null) {
                return null;
            }
            if (!file.exists()) {
                return file;
            }
            int answer = CommonOptionPane.showConfirmationMessage(parent, null, null,
                LocalizationManager.getTextWithArguments("chooser.file.exists.replace", file.getName()), OptionWindowType.CONFIRM_YES_NO);
            if (answer == CommonOptionPane.OK_OPTION) {
                return file;
            }
        }
        return null;
    }
}
