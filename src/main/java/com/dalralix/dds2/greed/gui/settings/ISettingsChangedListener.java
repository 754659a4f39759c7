package com.dalralix.dds2.greed.gui.settings;

/**
 * Told when a group of settings was saved; gets the new settings object.
 */
public interface ISettingsChangedListener {

    void settingsChanged(Object settings);
}
