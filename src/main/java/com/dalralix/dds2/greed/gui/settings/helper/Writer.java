package com.dalralix.dds2.greed.gui.settings.helper;

import java.util.prefs.Preferences;

/**
 * Writes one object into a preferences node, as text values.
 */
public interface Writer<T> {

    void write(Preferences node, T object);
}
