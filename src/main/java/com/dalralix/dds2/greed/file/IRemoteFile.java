package com.dalralix.dds2.greed.file;

/**
 * A file kept on the user's remote storage, as the navigator, the chart templates and the
 * service openers refer to it: known by its file name (with extension).
 */
public interface IRemoteFile {

    /** The file name on the remote storage, e.g. "MyStrategy.java". */
    String getName();
}
