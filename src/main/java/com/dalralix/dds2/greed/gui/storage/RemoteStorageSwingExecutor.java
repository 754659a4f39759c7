package com.dalralix.dds2.greed.gui.storage;

import com.dalralix.charts.data.datacache.remotestorage.RemoteStorageManager;
import com.dalralix.charts.data.datacache.remotestorage.data.AbstractRemoteFile;
import com.dalralix.charts.data.datacache.remotestorage.data.CommunityUser;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFileContentType;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFileHeader;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFolder;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteVersion;
import com.dalralix.dds2.greed.gui.storage.utils.ICallBackableWithError;
import com.dalralix.dds2.greed.gui.storage.utils.JStoreValidation;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the remote storage manager's requests off the Swing thread, one after another, and hands
 * each result (or error) to its callback on the Swing thread. Busy listeners learn when requests
 * start and when the last one finished, so a screen can show that it is loading.
 */
public class RemoteStorageSwingExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteStorageSwingExecutor.class);

    private final RemoteStorageManager manager;
    private final ExecutorService executor;
    private final List<Consumer<Boolean>> busyListeners = new CopyOnWriteArrayList<>();
    private Component dialogOwner;
    /** Requests queued or running; read and written on the Swing thread. */
    private int pending;

    public RemoteStorageSwingExecutor(RemoteStorageManager manager) {
        this.manager = manager;
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "Remote storage " + manager.getSpace());
            thread.setDaemon(true);
            return thread;
        });
    }

    public RemoteStorageManager getManager() {
        return manager;
    }

    /** The component error dialogs are shown over. */
    public void setDialogOwner(Component dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    /** Told true when a request starts while none ran, false when the last one finished. */
    public void addBusyListener(Consumer<Boolean> listener) {
        busyListeners.add(listener);
    }

    /** Loads the folders and files of the folder (null for the root). */
    public void loadChildren(RemoteFolder folder, ICallBackableWithError<List<AbstractRemoteFile>> callback) {
        execute(() -> manager.loadChildren(folder), callback);
    }

    public void createFolder(RemoteFolder parent, String name, ICallBackableWithError<RemoteFolder> callback) {
        execute(() -> manager.createFolder(parent, name), callback);
    }

    public void uploadFile(RemoteFolder folder, String name, RemoteFileContentType contentType, byte[] content,
            ICallBackableWithError<RemoteFileHeader> callback) {
        execute(() -> manager.uploadFile(folder, name, contentType, content), callback);
    }

    public void uploadVersion(RemoteFileHeader fileHeader, byte[] content, ICallBackableWithError<RemoteFileHeader> callback) {
        execute(() -> manager.uploadVersion(fileHeader, content), callback);
    }

    public void downloadContent(RemoteVersion version, ICallBackableWithError<byte[]> callback) {
        execute(() -> manager.downloadContent(version), callback);
    }

    /** Deletes the files and folders in turn; stops at the first refusal. */
    public void delete(List<AbstractRemoteFile> remoteFiles, ICallBackableWithError<Void> callback) {
        execute(() -> {
            for (AbstractRemoteFile remoteFile : remoteFiles) {
                if (remoteFile instanceof RemoteFolder) {
                    manager.deleteFolder((RemoteFolder) remoteFile);
                } else if (remoteFile instanceof RemoteFileHeader) {
                    manager.deleteFile((RemoteFileHeader) remoteFile);
                }
            }
            return null;
        }, callback);
    }

    public void attachKeyedFile(String key, ICallBackableWithError<RemoteFileHeader> callback) {
        execute(() -> manager.attachKeyedFile(key), callback);
    }

    public void loadCommunityUser(ICallBackableWithError<CommunityUser> callback) {
        execute(manager::loadCommunityUser, callback);
    }

    /**
     * Shows the error to the user: the text of the storage's error when it names one, else the
     * reason as it came.
     */
    public void handleError(Throwable e) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> handleError(e));
            return;
        }
        LOGGER.warn("Remote storage: {}", e.toString());
        String reason = e.getMessage() == null ? e.toString() : e.getMessage();
        String key = JStoreValidation.getJStoreErrorKey(reason);
        CommonOptionPane.showErrorMessage(dialogOwner, key == null ? reason : LocalizationManager.getText(key));
    }

    private <T> void execute(Callable<T> job, ICallBackableWithError<T> callback) {
        runOnSwing(() -> {
            if (pending++ == 0) {
                fireBusy(true);
            }
        });
        executor.execute(() -> {
            T result = null;
            Throwable error = null;
            try {
                result = job.call();
            } catch (Throwable t) {
                error = t;
            }
            T finalResult = result;
            Throwable finalError = error;
            SwingUtilities.invokeLater(() -> {
                try {
                    if (finalError == null) {
                        callback.callBack(finalResult);
                    } else {
                        callback.handleException(finalError);
                    }
                } finally {
                    if (--pending == 0) {
                        fireBusy(false);
                    }
                }
            });
        });
    }

    private void fireBusy(boolean busy) {
        for (Consumer<Boolean> listener : busyListeners) {
            listener.accept(busy);
        }
    }

    private static void runOnSwing(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }
}
