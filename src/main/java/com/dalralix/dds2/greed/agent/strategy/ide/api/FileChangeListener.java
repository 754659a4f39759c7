package com.dalralix.dds2.greed.agent.strategy.ide.api;

import java.io.File;

/**
 * Told when an editor saved its source to a file.
 */
public interface FileChangeListener {

    /** @param settings how it changed; null when not known */
    void fileChanged(File file, FileChangeSettingsBean settings);
}
