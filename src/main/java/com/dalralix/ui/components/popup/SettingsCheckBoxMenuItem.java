/*
 * A check box menu item that also carries a settings key, fixed at construction and read through
 * getSettingsKey.
 */
package com.dalralix.ui.components.popup;

public class SettingsCheckBoxMenuItem extends CommonCheckBoxMenuItem {
   private String settingsKey;

    public SettingsCheckBoxMenuItem(String localizationKey, String settingsKey) {
        super(localizationKey);
        this.settingsKey = settingsKey;
    }
    
    /**
     * @return the settingsKey
     */
    public String getSettingsKey() {
        return settingsKey;
    }
    
}
