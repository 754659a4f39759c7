package com.dalralix.dds2.greed.gui.settings.helper;

import java.util.prefs.Preferences;

/**
 * Reads one object back from the preferences node it was written to.
 */
public interface Reader<T> {

    T read(Preferences node);
}
