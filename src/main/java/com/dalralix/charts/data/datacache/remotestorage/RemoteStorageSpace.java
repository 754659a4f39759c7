package com.dalralix.charts.data.datacache.remotestorage;

/**
 * The separate file trees the remote storage keeps for a user: the platform's own (strategies,
 * indicators, templates) and the one of the visual strategy designer.
 */
public enum RemoteStorageSpace {
    PLATFORM,
    VISUAL_PLATFORM
}
