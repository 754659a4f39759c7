package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.dds2.greed.gui.SettingsNode;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Copies settings subtrees and names the sections a workspace file holds.
 */
public final class PreferencesStorage {

    private PreferencesStorage() {
    }

    /**
     * Copies every key and child node of source into destination (existing keys are overwritten).
     */
    public static void deepCopy(Preferences source, Preferences destination) throws BackingStoreException {
        for (String key : source.keys()) {
            String value = source.get(key, null);
            if (value != null) {
                destination.put(key, value);
            }
        }
        for (String child : source.childrenNames()) {
            deepCopy(source.node(child), destination.node(child));
        }
    }

    public static String getClientNodeName() {
        return SettingsNode.CLIENT.getTagTitle();
    }

    public static String getCommonNodeName() {
        return SettingsNode.COMMON.getTagTitle();
    }

    public static String getJForexNodeName() {
        return SettingsNode.JFOREX.getTagTitle();
    }
}
