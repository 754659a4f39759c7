package com.dalralix.dds2.greed.file;

import java.io.File;
import java.util.Objects;

/**
 * A file the platform opens or saves (strategy, indicator, plugin, chart template): either a file
 * on the local disk or one on the user's remote storage. Two holders are equal when they point at
 * the same local path or the same remote file.
 */
public final class FileHolder {

    private final File localFile;
    private final IRemoteFile remoteFile;

    /** A holder of a local file. */
    public FileHolder(File localFile) {
        this.localFile = Objects.requireNonNull(localFile, "localFile");
        this.remoteFile = null;
    }

    /** A holder of a file on the remote storage. */
    public FileHolder(IRemoteFile remoteFile) {
        this.localFile = null;
        this.remoteFile = Objects.requireNonNull(remoteFile, "remoteFile");
    }

    /** True for a local file, false for a remote one. */
    public boolean isLocal() {
        return localFile != null;
    }

    /** The local file; null for a remote holder. */
    public File getLocalFile() {
        return localFile;
    }

    /** The remote file; null for a local holder. */
    public IRemoteFile getRemoteFile() {
        return remoteFile;
    }

    /** The file name with extension, local or remote. */
    public String getName() {
        return isLocal() ? localFile.getName() : remoteFile.getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileHolder)) {
            return false;
        }
        FileHolder other = (FileHolder) obj;
        if (isLocal()) {
            return other.isLocal() && localFile.getAbsoluteFile().equals(other.localFile.getAbsoluteFile());
        }
        return !other.isLocal() && remoteFile.equals(other.remoteFile);
    }

    @Override
    public int hashCode() {
        return isLocal() ? localFile.getAbsoluteFile().hashCode() : remoteFile.hashCode();
    }

    @Override
    public String toString() {
        return isLocal() ? localFile.getPath() : "remote:" + remoteFile.getName();
    }
}
