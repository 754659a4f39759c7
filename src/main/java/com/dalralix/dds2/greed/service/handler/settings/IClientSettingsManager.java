/*
 * Contract for broadcasting client settings changes to listeners, where the integer constants name
 * which toolbar or status bar setting changed.
 */
package com.dalralix.dds2.greed.service.handler.settings;

import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

public interface IClientSettingsManager {
	/**
	 * Sent by the one-argument fireSettingsChanged in ClientSettingsManager.
	 */
	final static int ALL 							= -1;
	final static int MAIN_STATUS_BAR 				= 0;
	final static int CHART_WIDGET_TOOL_BAR 			= 1;
	final static int ORDER_WIDGET_TOOL_BAR 			= 2;
	final static int POSITIONS_WIDGET_TOOL_BAR 		= 3;
	final static int SUMMARY_WIDGET_TOOL_BAR 		= 4;
	
	void fireSettingsChanged(ClientSettingsStorage settingsStorage);

	void fireSettingsChanged(ClientSettingsStorage settingsStorage, int settings);

	void addListener(IClientSettingsListener listener);

	void removeListener(IClientSettingsListener listener);

	void dispose();
}
