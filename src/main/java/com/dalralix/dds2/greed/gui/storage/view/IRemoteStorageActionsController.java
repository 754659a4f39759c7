package com.dalralix.dds2.greed.gui.storage.view;

import com.dalralix.charts.data.datacache.remotestorage.data.AbstractRemoteFile;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFileHeader;

import java.util.List;

/**
 * What the remote storage explorer asks of the platform around it: whether files may be deleted
 * (strategies running from them get stopped, the user confirms), and opening a file in the
 * navigator.
 */
public interface IRemoteStorageActionsController {

    /** True when the file may be deleted now. */
    boolean canDeleteRemoteFile(RemoteFileHeader remoteFile);

    /** True when all these files may be deleted now. */
    boolean canDeleteRemoteFiles(List<RemoteFileHeader> remoteFiles);

    /** Opens the file (a header: its last version; or a version) as a strategy or indicator. */
    void addRemoteFileToTree(AbstractRemoteFile selectedRemoteFile);
}
