package com.dalralix.dds2.greed.gui.storage;

import com.dalralix.charts.data.datacache.remotestorage.RemoteStorageManager;
import com.dalralix.charts.data.datacache.remotestorage.data.AbstractRemoteFile;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFileHeader;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.storage.tree.RemoteFileRootTreeNode;
import com.dalralix.dds2.greed.gui.storage.tree.RemoteFileTreeNode;
import com.dalralix.dds2.greed.gui.storage.utils.ICallBackableWithError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What one remote storage explorer shows: the storage's folders (as tree nodes, from its root),
 * the folder currently open and its loaded content. Loading runs through the storage's Swing
 * executor; listeners hear on the Swing thread when a folder's content was loaded.
 */
public class RemoteFilesExplorerModel {

    /** Told when a folder's content was (re)loaded. */
    public interface Listener {
        void folderLoaded(RemoteFileTreeNode node);
    }

    private final RemoteStorageSwingExecutor remoteStorageSwingExecutor;
    private final RemoteFileRootTreeNode rootNode;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private RemoteFileTreeNode currentNode;

    public RemoteFilesExplorerModel(RemoteStorageManager manager, String rootName) {
        // The storage is reached through the platform's session to the trading server.
        manager.setTransportClientSupplier(() -> {
            GreedTransportClient transportClient = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
            return transportClient == null ? null : transportClient.getTransportClient();
        });
        this.remoteStorageSwingExecutor = new RemoteStorageSwingExecutor(manager);
        this.rootNode = new RemoteFileRootTreeNode(rootName, manager.isVisualPlatform());
        this.currentNode = rootNode;
    }

    public RemoteStorageSwingExecutor getRemoteStorageSwingExecutor() {
        return remoteStorageSwingExecutor;
    }

    public RemoteFileRootTreeNode getRootNode() {
        return rootNode;
    }

    /** The folder shown. */
    public RemoteFileTreeNode getCurrentNode() {
        return currentNode;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Shows the folder and loads its content. */
    public void open(RemoteFileTreeNode node) {
        currentNode = node == null ? rootNode : node;
        load(currentNode);
    }

    /** Loads the folder shown again. */
    public void refresh() {
        load(currentNode);
    }

    /** Loads the folder's content into its node, then tells the listeners. */
    public void load(final RemoteFileTreeNode node) {
        remoteStorageSwingExecutor.loadChildren(node.getFolder(), new ICallBackableWithError<List<AbstractRemoteFile>>() {
            @Override
            public void callBack(List<AbstractRemoteFile> content) {
                node.setContent(content);
                for (Listener listener : listeners) {
                    listener.folderLoaded(node);
                }
            }

            @Override
            public void handleException(Throwable exception) {
                remoteStorageSwingExecutor.handleError(exception);
            }
        });
    }

    /**
     * Attaches the file shared under the key (another user's access key) to the storage's root,
     * then shows the root again.
     */
    public void submitKey(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        remoteStorageSwingExecutor.attachKeyedFile(key, new ICallBackableWithError<RemoteFileHeader>() {
            @Override
            public void callBack(RemoteFileHeader fileHeader) {
                open(rootNode);
            }

            @Override
            public void handleException(Throwable exception) {
                remoteStorageSwingExecutor.handleError(exception);
            }
        });
    }
}
