package com.dalralix.charts.data.datacache.remotestorage.data;

import com.dalralix.charts.data.datacache.remotestorage.RemoteStorageSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * A file of the remote storage: its name, content type and its versions (oldest first). A
 * read-only file is one attached through another user's key; deleting it only detaches it. It
 * knows the space of the storage it is kept in, where its versions are downloaded from.
 */
public class RemoteFileHeader extends AbstractRemoteFile {

    private final RemoteFileContentType contentType;
    private final boolean readOnly;
    private final RemoteStorageSpace space;
    private final List<RemoteVersion> versions = new ArrayList<>();

    public RemoteFileHeader(Long id, String name, RemoteFileContentType contentType, boolean readOnly, RemoteStorageSpace space) {
        super(id, name);
        this.contentType = contentType == null ? RemoteFileContentType.OTHER : contentType;
        this.readOnly = readOnly;
        this.space = space;
    }

    public RemoteStorageSpace getSpace() {
        return space;
    }

    public RemoteFileContentType getContentType() {
        return contentType;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** Adds a version of this file (in upload order). */
    public RemoteVersion addVersion(Long versionId, long creationTime, long size) {
        RemoteVersion version = new RemoteVersion(versionId, this, creationTime, size);
        versions.add(version);
        return version;
    }

    /** The newest version; null for a file without versions. */
    public RemoteVersion getLastVersion() {
        return versions.isEmpty() ? null : versions.get(versions.size() - 1);
    }

    /** When the newest version was uploaded; 0 without versions. */
    public long getLastModified() {
        RemoteVersion last = getLastVersion();
        return last == null ? 0 : last.getCreationTime();
    }

    /** Size of the newest version's content; 0 without versions. */
    public long getSize() {
        RemoteVersion last = getLastVersion();
        return last == null ? 0 : last.getSize();
    }
}
