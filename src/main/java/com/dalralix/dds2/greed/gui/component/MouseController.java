package com.dalralix.dds2.greed.gui.component;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableFileChooser;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The workspace commands of the File menu and the navigator: open, save and save as workspace
 * files (.xml), make and restore backups, and go back to a default workspace. Changing the
 * workspace rebuilds the main window's containers from the new settings.
 */
public final class MouseController {

    private static final Logger LOGGER = LoggerFactory.getLogger(MouseController.class);

    private static final String WORKSPACE_EXTENSION = "xml";
    private static final String DEFAULT_WORKSPACE_FILE_NAME = "workspace.xml";
    /** Default workspaces the platform may bring; without one, the defaults of every widget apply. */
    private static final String PLATFORM_DEFAULT_WORKSPACE = "/res/settings/workspace_platform.xml";
    private static final String STANDARD_DEFAULT_WORKSPACE = "/res/settings/workspace_standard.xml";

    /** A change of the stored workspace settings; false when nothing was changed. */
    private interface WorkspaceChange {
        boolean apply(ClientSettingsStorage storage) throws IOException;
    }

    private MouseController() {
    }

    /** Asks for a workspace file and opens it. */
    public static void openWorkspace() {
        File file = chooseFile(storage().getMyWorkspaceSettingsFolderPath(), true);
        if (file != null) {
            openWorkspace(file);
        }
    }

    /** Opens the workspace file, which becomes the current workspace file. */
    public static void openWorkspace(File file) {
        if (file == null || !file.isFile()) {
            showError("joption.pane.workspace.file.not.found", file == null ? "" : file.getPath());
            return;
        }
        replaceWorkspace(storage -> storage.loadWorkspaceFrom(file, true), file);
    }

    /** Saves the workspace into the current workspace file, or asks for one when there is none. */
    public static void saveWorkspace() {
        File current = storage().getCurrentWorkspaceFile();
        if (current == null) {
            saveAsWorkspace();
        } else {
            saveWorkspaceTo(current);
        }
    }

    /** Asks for a file and saves the workspace there. */
    public static void saveAsWorkspace() {
        String folder = storage().getMyWorkspaceSettingsFolderPath();
        File file = JLocalizableFileChooser.saveFileWithReplacementConfirmation(parent(), folder,
                new File(folder, DEFAULT_WORKSPACE_FILE_NAME), workspaceFilter());
        if (file == null) {
            return;
        }
        if (!file.getName().toLowerCase().endsWith("." + WORKSPACE_EXTENSION)) {
            file = new File(file.getParentFile(), file.getName() + "." + WORKSPACE_EXTENSION);
        }
        saveWorkspaceTo(file);
    }

    /** Writes the workspace as it is now into a new backup. */
    public static void createBackup() {
        storeLayout();
        try {
            File backup = storage().createWorkspaceBackup();
            LOGGER.info("Workspace backup created: " + backup);
        } catch (IOException e) {
            LOGGER.error("Failed to create workspace backup", e);
            showError("joption.pane.workspace.backup.failed", e.getMessage());
        }
    }

    /** Replaces the workspace with the platform's default one. */
    public static void loadDefaultJForexWorkspace() {
        loadDefaultWorkspace(PLATFORM_DEFAULT_WORKSPACE);
    }

    /** Replaces the workspace with the standard default one. */
    public static void loadDefaultStandardWorkspace() {
        loadDefaultWorkspace(STANDARD_DEFAULT_WORKSPACE);
    }

    /** Asks for a backup (or workspace) file and restores it. */
    public static void openWorkspaceBackup() {
        File file = chooseFile(new File(storage().getMyWorkspaceSettingsFolderPath(), "backup").getPath(), false);
        if (file != null) {
            restoreExternalBackupFile(file);
        }
    }

    /** Restores the backup made at that time. */
    public static void restoreBackup(long lastModified) {
        File backup = storage().getWorkspaceBackupFile(lastModified);
        if (backup == null) {
            showError("joption.pane.workspace.file.not.found", String.valueOf(lastModified));
            return;
        }
        restoreExternalBackupFile(backup);
    }

    /** Restores a backup file; the current workspace file stays the current one. */
    public static void restoreExternalBackupFile(File file) {
        if (file == null || !file.isFile()) {
            showError("joption.pane.workspace.file.not.found", file == null ? "" : file.getPath());
            return;
        }
        if (!confirmReplace()) {
            return;
        }
        replaceWorkspace(storage -> storage.loadWorkspaceFrom(file, false), file);
    }

    private static void loadDefaultWorkspace(String resource) {
        if (!confirmReplace()) {
            return;
        }
        replaceWorkspace(storage -> {
            try (InputStream in = MouseController.class.getResourceAsStream(resource)) {
                if (in == null) {
                    storage.resetWorkspace();
                    return true;
                }
                File copy = File.createTempFile("workspace", "." + WORKSPACE_EXTENSION);
                try {
                    Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return storage.loadWorkspaceFrom(copy, false);
                } finally {
                    Files.deleteIfExists(copy.toPath());
                }
            }
        }, null);
    }

    private static void saveWorkspaceTo(File file) {
        storeLayout();
        try {
            storage().saveWorkspaceTo(file);
            LOGGER.info("Workspace saved to " + file);
        } catch (IOException e) {
            LOGGER.error("Failed to save workspace to " + file, e);
            showError("joption.pane.workspace.not.saved", file.getName());
        }
    }

    /** Puts the main window's layout and the open charts into the settings. */
    private static void storeLayout() {
        ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        if (layoutManager != null) {
            layoutManager.saveState();
        }
    }

    /**
     * Closes the main window's widgets (each may refuse), changes the stored workspace and builds
     * the containers again from what is stored then: the new workspace, or the old one when the
     * change failed.
     */
    private static void replaceWorkspace(WorkspaceChange change, File file) {
        ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        if (layoutManager != null) {
            // asks every widget, then stores the layout and charts as they are now
            if (!layoutManager.beforeDispose()) {
                return;
            }
            layoutManager.dispose();
        }
        boolean changed = false;
        try {
            changed = change.apply(storage());
        } catch (IOException e) {
            LOGGER.error("Failed to load workspace " + file, e);
        }
        if (layoutManager != null) {
            layoutManager.restoreState();
        }
        if (!changed) {
            showError("joption.pane.workspace.not.loaded", file == null ? "" : file.getName());
        }
    }

    private static File chooseFile(String folder, boolean workspacesOnly) {
        JLocalizableFileChooser chooser = JLocalizableFileChooser.createFileChooser(folder, null);
        if (workspacesOnly) {
            chooser.setFileFilter(workspaceFilter());
        }
        chooser.setMultiSelectionEnabled(false);
        if (chooser.showOpenDialog(parent()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }

    private static boolean confirmReplace() {
        return CommonOptionPane.showConfirmationMessage(parent(),
                LocalizationManager.getText("joption.pane.workspace.replace.confirmation")) == CommonOptionPane.OK_OPTION;
    }

    private static void showError(String key, String argument) {
        CommonOptionPane.showErrorMessage(parent(), LocalizationManager.getTextWithArguments(key, argument));
    }

    private static FileNameExtensionFilter workspaceFilter() {
        return new FileNameExtensionFilter("*." + WORKSPACE_EXTENSION, WORKSPACE_EXTENSION);
    }

    private static ClientSettingsStorage storage() {
        return GreedContext.get(GreedContext.SETTINGS_STORAGE);
    }

    private static Component parent() {
        return GreedContext.get(GreedContext.CLIENT_GUI);
    }
}
