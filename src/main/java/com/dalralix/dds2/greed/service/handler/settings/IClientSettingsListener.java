/*
 * Called with the settings storage and the changed setting's ID, or -1 for all.
 */
package com.dalralix.dds2.greed.service.handler.settings;

import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

public interface IClientSettingsListener {
	void settingsChanged(ClientSettingsStorage settingsStorage, int settings);
}
