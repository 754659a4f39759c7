/*
 * Builds the storage screen from two explorer panels, one per storage space, each with a model
 * named by the same localized text as its tab. The platform's space is the constructor's second
 * argument but takes the first tab. The visual designer's space is the first argument and takes
 * the second tab. Both panels share the controller and the settings, and launch starts them in tab
 * order.
 */
package com.dalralix.dds2.greed.gui.storage.view;

import com.dalralix.charts.data.datacache.remotestorage.RemoteStorageManager;
import com.dalralix.dds2.greed.gui.storage.RemoteFilesExplorerModel;
import com.dalralix.dds2.greed.gui.storage.utils.JStoreSettings;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * The remote storage screen: one explorer per storage space, the platform's files first and the
 * visual strategy designer's files second, each on its own tab.
 */
public class RemoteFilesExplorerView extends AbstractRemoteFilesExplorerView {

    private static final long serialVersionUID = 1L;

    private final RemoteFolderExplorerPanel platformPanel;
    private final RemoteFolderExplorerPanel visualPlatformPanel;

    /**
     * @param remoteStorageManager the visual strategy designer's space
     * @param platformRemoteStorageManager the platform's space, shown first
     */
    public RemoteFilesExplorerView(RemoteStorageManager remoteStorageManager, RemoteStorageManager platformRemoteStorageManager,
            IRemoteStorageActionsController controller, JStoreSettings storeSettings) {
        super(new BorderLayout());
        platformPanel = new RemoteFolderExplorerPanel(
                new RemoteFilesExplorerModel(platformRemoteStorageManager, LocalizationManager.getText("strategy.jstore.storage")),
                controller, storeSettings);
        visualPlatformPanel = new RemoteFolderExplorerPanel(
                new RemoteFilesExplorerModel(remoteStorageManager, LocalizationManager.getText("strategy.visualjforex.storage")),
                controller, storeSettings);
        JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        tabs.addTab(LocalizationManager.getText("strategy.jstore.storage"), platformPanel);
        tabs.addTab(LocalizationManager.getText("strategy.visualjforex.storage"), visualPlatformPanel);
        add(tabs, BorderLayout.CENTER);
    }

    @Override
    public RemoteFilesExplorerModel getRemoteFilesExplorerModel() {
        // Only the platform panel's model is exposed; the designer's model stays reachable through
        // its own panel.
        return platformPanel.getModel();
    }

    @Override
    public void launch() {
        // Each panel opens its own root folder; only the platform panel also asks for the storage
        // user, as its launch decides by the root node.
        platformPanel.launch();
        visualPlatformPanel.launch();
    }
}
