/*
 * Callback for hotkey changes, notified with a keystroke-to-action-key map and identified by its
 * performer kind.
 */
package com.dalralix.dds2.greed.service.handler.settings.hotkey;

import java.util.Map;

import javax.swing.KeyStroke;

public interface IHotkeySettingsListener {

    void hotkeySettingsChanged(Map<KeyStroke, String> inputMap);

    HotkeyPerformerType getHotkeyPerformerType();
    
}
