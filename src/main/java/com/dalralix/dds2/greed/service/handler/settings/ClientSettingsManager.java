/*
 * Passes settings changes synchronously to listeners in registration order on the caller's thread,
 * logging any listener that throws and going on with the rest.
 */
package com.dalralix.dds2.greed.service.handler.settings;

import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientSettingsManager implements IClientSettingsManager {
	private static final Logger LOGGER = LoggerFactory.getLogger(ClientSettingsManager.class);

	private List<IClientSettingsListener> listeners;

	public ClientSettingsManager() {
		listeners = new ArrayList<IClientSettingsListener>();
	}

	/**
	 * @see com.dalralix.dds2.greed.service.handler.settings.IClientSettingsManager#fireSettingsChanged(com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage)
	 */
	@Override
	public void fireSettingsChanged(ClientSettingsStorage settingsStorage){
		// -1 is IClientSettingsManager.ALL, the value for a change not tied to one setting.
		fireSettingsChanged(settingsStorage, -1);
	}

	@Override
	public void fireSettingsChanged(ClientSettingsStorage settingsStorage, int changedSettingID){
		for (IClientSettingsListener listener : listeners) {
			try {
				listener.settingsChanged(settingsStorage, changedSettingID);
			} catch (Throwable t) {
				LOGGER.error(t.getLocalizedMessage(), t);
			}
		}
	}

	@Override
	public void addListener(IClientSettingsListener listener){
		// Removing first keeps one entry per listener and moves a re-added listener to the end of
		// the notification order.
		listeners.remove(listener);
		listeners.add(listener);
	}

	@Override
	public void removeListener(IClientSettingsListener listener){
		listeners.remove(listener);
	}

	@Override
	public void dispose() {
		// Only listeners are dropped; the manager stays usable and new ones can be added.
		listeners.clear();
	}
}
