package com.dalralix.dds2.greed.gui.settings.patcher;

import com.dalralix.dds2.greed.gui.settings.PreferencesStorage;

/**
 * One version step of the stored settings.
 */
public interface IPatcherExecutor {

    /**
     * Changes the stored settings from this step's version to the next.
     *
     * @return the version the settings are at afterwards; above the one patched
     */
    double patch(PreferencesStorage preferencesStorage);
}
