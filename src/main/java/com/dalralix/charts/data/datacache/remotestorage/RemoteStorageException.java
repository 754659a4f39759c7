package com.dalralix.charts.data.datacache.remotestorage;

/**
 * A remote storage request that failed: not sent, not answered in time, or refused by the
 * storage. The message is the storage's reason as it came (often an error name such as
 * "sts.folder.name.exists").
 */
public class RemoteStorageException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemoteStorageException(String message) {
        super(message);
    }

    public RemoteStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
