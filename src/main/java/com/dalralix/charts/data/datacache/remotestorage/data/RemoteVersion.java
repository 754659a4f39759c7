package com.dalralix.charts.data.datacache.remotestorage.data;

/**
 * One uploaded version of a file of the remote storage. It carries the file's name, so the
 * platform opens and shows a version as that file.
 */
public class RemoteVersion extends AbstractRemoteFile {

    private final RemoteFileHeader parent;
    private final long creationTime;
    private final long size;

    public RemoteVersion(Long id, RemoteFileHeader parent, long creationTime, long size) {
        super(id, parent.getName());
        this.parent = parent;
        this.creationTime = creationTime;
        this.size = size;
    }

    /** The file this is a version of. */
    public RemoteFileHeader getParent() {
        return parent;
    }

    /** When the version was uploaded (ms since the epoch). */
    public long getCreationTime() {
        return creationTime;
    }

    /** Size of the content in bytes. */
    public long getSize() {
        return size;
    }
}
