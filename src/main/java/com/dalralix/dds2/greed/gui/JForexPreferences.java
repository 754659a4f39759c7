package com.dalralix.dds2.greed.gui;

import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;

import java.util.prefs.Preferences;

/**
 * Roots of the platform's settings tree.
 */
public final class JForexPreferences {

    /** Settings of this installation shared by every account (node "System"). */
    public static final Preferences systemRoot = PreferenceUtils.getNode(SettingsNode.SYSTEM);

    private JForexPreferences() {
    }
}
