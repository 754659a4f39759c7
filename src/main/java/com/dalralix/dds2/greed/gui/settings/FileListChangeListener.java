package com.dalralix.dds2.greed.gui.settings;

import java.util.List;

/**
 * Told the new list whenever a stored list of files (recent workspaces, backups) changes.
 */
public interface FileListChangeListener<T> {

    void fileListChanged(List<T> list);
}
