package com.dalralix.dds2.greed.gui.component.alerter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertStatus;
import com.dalralix.dds2.greed.gui.alerts.AlertsListener;
import com.dalralix.dds2.greed.gui.alerts.AlertsManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The price alerter's list: an alert added with "+" shows as a row, a price typed into the row is
 * applied to the alert and reported as an edit (which the alerter stores), and a deleted alert
 * leaves the list.
 */
public class AlerterTableModelTest {

    @After
    public void tearDown() {
        AlertsManager.dispose();
    }

    @Test
    public void alertsAreAddedEditedInTheTableAndDeleted() {
        AlerterTableModel model = new AlerterTableModel();
        List<String> events = new ArrayList<>();
        AlertsManager manager = AlertsManager.getInstance();
        manager.registerAlertsListener(new AlertsListener() {
            @Override
            public void alertAdded(Alert alert) {
                model.addAlert(alert);
                events.add("added");
            }

            @Override
            public void alertEdited(Alert alert) {
                model.editAlert(alert);
                events.add("edited " + alert.isChanged());
                alert.setChanged(false);
            }

            @Override
            public void alertDeleted(Alert alert) {
                model.deleteAlert(alert);
                events.add("deleted");
            }
        });

        Alert alert = new Alert(Instrument.EURUSD);
        manager.addAlert(alert);
        assertEquals(1, model.getRowCount());
        assertSame(alert, model.getValueAt(0, AlerterTableModel.COLUMN_CHECK));
        assertEquals(AlertStatus.ACTIVE, model.getValueAt(0, AlerterTableModel.COLUMN_STATUS));

        model.setValueAt(new BigDecimal("1.2345"), 0, AlerterTableModel.COLUMN_PRICE);
        assertEquals(new BigDecimal("1.2345"), alert.getPrice());
        // a new price is compared afresh: the crossing state is reset on the next tick
        assertFalse(alert.isPriceSet());

        // a non-positive price is not taken
        model.setValueAt(BigDecimal.ZERO, 0, AlerterTableModel.COLUMN_PRICE);
        assertEquals(new BigDecimal("1.2345"), alert.getPrice());

        model.setValueAt(Boolean.TRUE, 0, AlerterTableModel.COLUMN_CHECK);
        manager.deleteAlerts(model.getSelectedAlerts());
        assertEquals(0, model.getRowCount());
        assertFalse(manager.hasAlerts());
        assertEquals("[added, edited true, deleted]", events.toString());
    }
}
