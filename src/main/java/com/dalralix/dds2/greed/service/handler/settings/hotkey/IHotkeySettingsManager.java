/*
 * Holds the hotkey settings: one keystroke map and one action map per performer kind, persistence
 * through init and saveHotkeys, and listener registration. setInputMap takes action keys to
 * keystrokes, the reverse direction of the maps getInputMap returns.
 */
package com.dalralix.dds2.greed.service.handler.settings.hotkey;

import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

public interface IHotkeySettingsManager {

    void init();
    
    void saveHotkeys();

    void setInputMap(Map<String, KeyStroke> map);

    Map<KeyStroke, String> getInputMap(HotkeyPerformerType type);

    Map<String, Action> getActionMap(HotkeyPerformerType type);

    void addListener(IHotkeySettingsListener listener);
    
    void removeListener(IHotkeySettingsListener listener);
}
