package com.dalralix.charts.data.datacache.remotestorage.data;

/**
 * A folder of the remote storage, holding files and other folders.
 */
public class RemoteFolder extends AbstractRemoteFile {

    public RemoteFolder(Long id, String name) {
        super(id, name);
    }
}
