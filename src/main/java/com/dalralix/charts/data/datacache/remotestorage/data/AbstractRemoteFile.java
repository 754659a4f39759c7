package com.dalralix.charts.data.datacache.remotestorage.data;

import com.dalralix.dds2.greed.file.IRemoteFile;

/**
 * An entry of the user's remote storage: a folder, a file (its header) or a version of a file.
 * Entries are known by their id on the storage; two entries of the same kind with the same id are
 * equal.
 */
public abstract class AbstractRemoteFile implements IRemoteFile {

    private final Long id;
    private final String name;

    protected AbstractRemoteFile(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The id the storage gave the entry. */
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        AbstractRemoteFile other = (AbstractRemoteFile) obj;
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : getClass().hashCode() * 31 + id.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + ", " + name + "]";
    }
}
