package com.dalralix.dds2.greed.gui.alerts;

/**
 * What happens when an alert fires: a sound, a tray popup, or both.
 */
public enum AlertNotification {
    SOUND("price.alert.sound"),
    POPUP("price.alert.popup"),
    SOUND_AND_POPUP("price.alert.sound.and.popup");

    private final String localizationKey;

    AlertNotification(String localizationKey) {
        this.localizationKey = localizationKey;
    }

    public String getLocalizationKey() {
        return localizationKey;
    }
}
