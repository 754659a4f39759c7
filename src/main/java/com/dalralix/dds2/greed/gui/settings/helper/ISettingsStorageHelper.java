package com.dalralix.dds2.greed.gui.settings.helper;

import java.util.Map;
import java.util.prefs.Preferences;

/**
 * Stores collections as Entry_n child nodes of a preferences node.
 */
public interface ISettingsStorageHelper {

    <K, V> Map<K, V> loadMap(Preferences node, Reader<Map.Entry<K, V>> reader);

    <K, V> void saveCleanMap(Preferences node, Map<K, V> map, Writer<Map.Entry<K, V>> writer);

    void removeNode(Preferences node);
}
