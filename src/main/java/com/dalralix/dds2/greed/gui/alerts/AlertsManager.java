package com.dalralix.dds2.greed.gui.alerts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the platform's price alerts and tells the registered {@link AlertsListener}s of each
 * change, in the caller's thread (the tick manager and the alerter panel call it on the AWT thread).
 */
public class AlertsManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(AlertsManager.class);

    private static AlertsManager instance;

    private final List<Alert> alerts = new CopyOnWriteArrayList<>();

    private final List<AlertsListener> listeners = new CopyOnWriteArrayList<>();

    private AlertsManager() {
    }

    public static synchronized AlertsManager getInstance() {
        if (instance == null) {
            instance = new AlertsManager();
        }
        return instance;
    }

    /**
     * Forgets all alerts and listeners; the next getInstance starts empty.
     */
    public static synchronized void dispose() {
        if (instance != null) {
            instance.alerts.clear();
            instance.listeners.clear();
            instance = null;
        }
    }

    public void registerAlertsListener(AlertsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterAlertsListener(AlertsListener listener) {
        listeners.remove(listener);
    }

    public void addAlert(Alert alert) {
        if (alert == null || alerts.contains(alert)) {
            return;
        }
        alerts.add(alert);
        for (AlertsListener listener : listeners) {
            try {
                listener.alertAdded(alert);
            } catch (RuntimeException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    public void addAlerts(Collection<Alert> newAlerts) {
        for (Alert alert : newAlerts) {
            addAlert(alert);
        }
    }

    /**
     * Reports a change of an alert this manager holds; an unknown alert is ignored.
     */
    public void editAlert(Alert alert) {
        if (!alerts.contains(alert)) {
            return;
        }
        for (AlertsListener listener : listeners) {
            try {
                listener.alertEdited(alert);
            } catch (RuntimeException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    public void deleteAlert(Alert alert) {
        if (!alerts.remove(alert)) {
            return;
        }
        for (AlertsListener listener : listeners) {
            try {
                listener.alertDeleted(alert);
            } catch (RuntimeException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    public void deleteAlerts(Collection<Alert> oldAlerts) {
        for (Alert alert : new ArrayList<>(oldAlerts)) {
            deleteAlert(alert);
        }
    }

    /** A copy of the alerts in the order they were added. */
    public List<Alert> getAlerts() {
        return new ArrayList<>(alerts);
    }

    public boolean hasAlerts() {
        return !alerts.isEmpty();
    }
}
