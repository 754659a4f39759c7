package com.dalralix.dds2.greed.gui.storage.utils;

import com.dalralix.dds2.greed.GreedContext;

/**
 * What the remote storage ("JStore") screens may offer in this session, read from the platform
 * properties the sign-in delivered: the storage itself and the user's own ("my") storage.
 */
public class JStoreSettings {

    /** True when the remote storage is available to this account. */
    public boolean isJStoreEnabled() {
        return GreedContext.isJStoreEnabled();
    }

    /** True when the user may keep own files on the remote storage. */
    public boolean isMyJStoreEnabled() {
        return GreedContext.isJStoreEnabled() && GreedContext.isMyJStoreEnabled();
    }
}
