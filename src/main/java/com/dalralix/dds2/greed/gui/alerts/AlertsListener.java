package com.dalralix.dds2.greed.gui.alerts;

/**
 * Told by {@link AlertsManager} of every alert added, changed or deleted.
 */
public interface AlertsListener {

    void alertAdded(Alert alert);

    void alertEdited(Alert alert);

    void alertDeleted(Alert alert);
}
