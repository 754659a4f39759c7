package com.dalralix.dds2.greed.gui.alerts;

/**
 * State of a price alert: only ACTIVE alerts are checked against ticks; a fired alert becomes
 * COMPLETED, one switched off by the user INACTIVE.
 */
public enum AlertStatus {
    ACTIVE("price.alert.status.active"),
    INACTIVE("price.alert.status.inactive"),
    COMPLETED("price.alert.status.completed");

    private final String localizationKey;

    AlertStatus(String localizationKey) {
        this.localizationKey = localizationKey;
    }

    public String getLocalizationKey() {
        return localizationKey;
    }
}
