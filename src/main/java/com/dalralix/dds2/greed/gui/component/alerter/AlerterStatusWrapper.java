package com.dalralix.dds2.greed.gui.component.alerter;

import com.dalralix.dds2.greed.gui.alerts.AlertStatus;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * Entry of the alerter's status-group combo: one status, or null for "all". One shared instance per
 * status, so entries can be compared by identity. Sorted "all" first, then in status order.
 */
public final class AlerterStatusWrapper implements Comparable<AlerterStatusWrapper> {

    private static final AlerterStatusWrapper ALL = new AlerterStatusWrapper(null);

    private static final Map<AlertStatus, AlerterStatusWrapper> INSTANCES = new EnumMap<>(AlertStatus.class);

    static {
        for (AlertStatus status : AlertStatus.values()) {
            INSTANCES.put(status, new AlerterStatusWrapper(status));
        }
    }

    private final AlertStatus alertStatus;

    private AlerterStatusWrapper(AlertStatus alertStatus) {
        this.alertStatus = alertStatus;
    }

    public static AlerterStatusWrapper getInstance(AlertStatus alertStatus) {
        return alertStatus == null ? ALL : INSTANCES.get(alertStatus);
    }

    public AlertStatus getAlertStatus() {
        return alertStatus;
    }

    @Override
    public int compareTo(AlerterStatusWrapper o) {
        int a = alertStatus == null ? -1 : alertStatus.ordinal();
        int b = o.alertStatus == null ? -1 : o.alertStatus.ordinal();
        return Integer.compare(a, b);
    }

    @Override
    public String toString() {
        return alertStatus == null ? LocalizationManager.getText("combo.all") : LocalizationManager.getText(alertStatus.getLocalizationKey());
    }
}
