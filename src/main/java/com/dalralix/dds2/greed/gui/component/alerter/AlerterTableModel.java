/*
 * Holds the alerter's rows as a list of alerts in insertion order plus a separate set of checked
 * alerts. Reads map each column to a getter of the row's alert. A write to the check column only
 * changes the checked set; writes to other editable columns check the value's type, apply it to
 * the alert and pass the alert to AlertsManager.editAlert when it reports a change. addAlert,
 * editAlert and deleteAlert keep the list in step with the alerts and fire the matching row
 * events; all row numbers here are model indexes.
 */
package com.dalralix.dds2.greed.gui.component.alerter;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertStatus;
import com.dalralix.dds2.greed.gui.alerts.AlertsManager;
import com.dalralix.dds2.greed.gui.alerts.Condition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of the price alerter table, one per alert. The check column's value is the {@link Alert}
 * itself (its check state is kept here), the status column's the {@link AlertStatus}; the other
 * columns give the alert's texts. Edits made in the table are applied to the alert and reported
 * through {@link AlertsManager#editAlert}.
 */
public class AlerterTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * Model indexes of the columns; COLUMN_KEYS and COLUMN_IDS are indexed by these, and their
     * length gives the column count.
     */
    public static final int COLUMN_CHECK = 0;
    public static final int COLUMN_CURRENCY = 1;
    public static final int COLUMN_OFFER_SIDE = 2;
    public static final int COLUMN_CONDITION = 3;
    public static final int COLUMN_PRICE = 4;
    public static final int COLUMN_CURRENT = 5;
    public static final int COLUMN_DISTANCE = 6;
    public static final int COLUMN_STATUS = 7;
    public static final int COLUMN_COMPLETED_AT = 8;
    public static final int COLUMN_COMMENT = 9;
    /** Button that deletes the row's alert. */
    public static final int COLUMN_CLOSE = 10;

    /** Localization key of each column's header, by model index. */
    static final String[] COLUMN_KEYS = {
            "", "column.instrument", "column.side", "price.alert.column.condition", "price.alert.column.price", "column.current",
            "price.alert.column.distance", "price.alert.column.status", "price.alert.column.completed.at", "column.comment", ""
    };

    /** Identifier of each column, by model index; kept in the widget's saved layout. */
    static final String[] COLUMN_IDS = {
            "check", "currency", "offerSide", "condition", "price", "current", "distance", "status", "completedAt", "comment", "close"
    };

    private final List<Alert> alerts = new ArrayList<>();

    /**
     * Membership is by reference, while the alerts list finds rows with equals; two equal but
     * distinct alerts would be checked separately.
     */
    private final Set<Alert> checked = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public int getRowCount() {
        return alerts.size();
    }

    @Override
    public int getColumnCount() {
        // Eleven columns, taken from the length of COLUMN_KEYS.
        return COLUMN_KEYS.length;
    }

    @Override
    public String getColumnName(int column) {
        // Returns the identifier, not display text; AlerterTable sets the visible header texts
        // itself.
        return COLUMN_IDS[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_CHECK:
                // The check column's value is the Alert itself, not a Boolean, so its renderer and
                // editor receive the alert.
                return Alert.class;
            case COLUMN_CURRENCY:
                return Instrument.class;
            case COLUMN_OFFER_SIDE:
                return OfferSide.class;
            case COLUMN_CONDITION:
                return Condition.class;
            case COLUMN_PRICE:
                return BigDecimal.class;
            case COLUMN_STATUS:
                return AlertStatus.class;
            case COLUMN_CLOSE:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Alert alert = alerts.get(rowIndex);
        switch (columnIndex) {
            case COLUMN_CHECK:
                return alert;
            case COLUMN_CURRENCY:
                return alert.getInstrument();
            case COLUMN_OFFER_SIDE:
                return alert.getOfferSide();
            case COLUMN_CONDITION:
                return alert.getCondition();
            case COLUMN_PRICE:
                return alert.getPrice();
            case COLUMN_CURRENT:
                // Current price and distance come already formatted as text from the alert and
                // cannot be edited.
                return alert.getFormattedCurrentPrice();
            case COLUMN_DISTANCE:
                return alert.getFormattedDistance();
            case COLUMN_STATUS:
                return alert.getStatus();
            case COLUMN_COMPLETED_AT:
                return alert.getCompletedAt();
            case COLUMN_COMMENT:
                return alert.getComment();
            case COLUMN_CLOSE:
                // The close column always holds TRUE; it only gives the button renderer a value to
                // draw.
                return Boolean.TRUE;
            default:
                return null;
        }
    }

    /**
     * The check box, the comment and the status can always be edited; the price unless an indicator
     * is the target; instrument and side only for alerts not bound to a chart (those follow the chart).
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Alert alert = alerts.get(rowIndex);
        switch (columnIndex) {
            case COLUMN_CHECK:
            case COLUMN_CONDITION:
            case COLUMN_STATUS:
            case COLUMN_COMMENT:
                return true;
            case COLUMN_PRICE:
                // Editable only while the second indicator id is -1.
                return alert.getSecondIndicatorId() == -1;
            case COLUMN_CURRENCY:
            case COLUMN_OFFER_SIDE:
                return alert.getChartId() == -1;
            default:
                return false;
        }
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // A row number out of range, such as one removed before a late write arrives, is ignored.
        if (rowIndex < 0 || rowIndex >= alerts.size()) {
            return;
        }
        Alert alert = alerts.get(rowIndex);
        switch (columnIndex) {
            case COLUMN_CHECK:
                // Any value other than Boolean.TRUE, null included, unchecks. The early return
                // keeps check changes away from AlertsManager, as they do not change the alert.
                if (Boolean.TRUE.equals(value)) {
                    checked.add(alert);
                } else {
                    checked.remove(alert);
                }
                fireTableCellUpdated(rowIndex, columnIndex);
                return;
            case COLUMN_CURRENCY:
                if (value instanceof Instrument) {
                    alert.setInstrument((Instrument) value);
                }
                break;
            case COLUMN_OFFER_SIDE:
                if (value instanceof OfferSide) {
                    alert.setOfferSide((OfferSide) value);
                }
                break;
            case COLUMN_CONDITION:
                if (value instanceof Condition) {
                    alert.setCondition((Condition) value);
                }
                break;
            case COLUMN_PRICE:
                // Example: 0 or -1.5 fails signum() > 0 and is dropped, so the alert keeps its
                // price.
                if (value instanceof BigDecimal && ((BigDecimal) value).signum() > 0) {
                    alert.setPrice((BigDecimal) value);
                }
                break;
            case COLUMN_STATUS:
                if (value instanceof AlertStatus) {
                    alert.setStatus((AlertStatus) value);
                }
                break;
            case COLUMN_COMMENT:
                // Text is trimmed, and blank text is stored as null. Example: "  " becomes null, "
                // buy " becomes "buy".
                String text = value == null ? null : value.toString().trim();
                alert.setComment(text == null || text.isEmpty() ? null : text);
                break;
            default:
                // Columns that are never edited (current, distance, completed at, close) end here
                // without notifying anyone.
                return;
        }
        // AlertsManager is told only when the alert itself reports a change.
        if (alert.isChanged()) {
            AlertsManager.getInstance().editAlert(alert);
        }
    }

    public void addAlert(Alert alert) {
        // An alert already in the list, by equals, is not added a second time.
        if (alerts.contains(alert)) {
            return;
        }
        alerts.add(alert);
        // The new row is always the last, at index size - 1.
        fireTableRowsInserted(alerts.size() - 1, alerts.size() - 1);
    }

    public void editAlert(Alert alert) {
        int row = alerts.indexOf(alert);
        if (row >= 0) {
            // The alert object has already changed; this only tells the table to redraw its row.
            fireTableRowsUpdated(row, row);
        }
    }

    public void deleteAlert(Alert alert) {
        int row = alerts.indexOf(alert);
        if (row >= 0) {
            alerts.remove(row);
            // Dropping the alert from the checked set too keeps getSelectedAlerts, and so the
            // header box count, limited to rows that exist.
            checked.remove(alert);
            fireTableRowsDeleted(row, row);
        }
    }

    public Alert getAlert(int row) {
        return alerts.get(row);
    }

    /** The alerts in row order (a copy). */
    public List<Alert> getAlertList() {
        // Changing the returned list does not change the rows, so rows change only through methods
        // that fire events.
        return new ArrayList<>(alerts);
    }

    public boolean isChecked(Alert alert) {
        return checked.contains(alert);
    }

    /** The checked alerts, in row order. */
    public List<Alert> getSelectedAlerts() {
        // Iterates the list rather than the set because the identity set has no order; the result
        // follows row order.
        List<Alert> result = new ArrayList<>();
        for (Alert alert : alerts) {
            if (checked.contains(alert)) {
                result.add(alert);
            }
        }
        return result;
    }
}
