package com.dalralix.dds2.greed.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns local files and remote-storage files into {@link FileHolder}s for the openers of
 * strategies, indicators, plugins and chart templates.
 */
public final class RemoteFileUtils {

    private RemoteFileUtils() {
    }

    /** One local holder per file, in the same order; null files are skipped. */
    public static List<FileHolder> locaFilesToFileHolders(List<File> files) {
        List<FileHolder> holders = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    holders.add(new FileHolder(file));
                }
            }
        }
        return holders;
    }

    /** The holder of a file (a version of it) on the remote storage. */
    public static FileHolder toFileHolder(IRemoteFile remoteFile) {
        return new FileHolder(remoteFile);
    }
}
