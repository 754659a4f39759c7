/*
 * Shows the alerts held by AlertsManager in a table with a toolbar above it, and keeps the table
 * in step by listening for added, edited and deleted alerts. Each such change updates the table
 * model and the toolbar's group list, then runs checkEventsSubscription, which keeps one chart
 * listener per chart id used by a listed alert. Those chart listeners repaint the affected cells
 * when a chart's instrument, period, offer side or indicators change. They ask the manager to
 * delete alerts whose indicator or chart has gone. clear() drops these registrations, and load and
 * save carry the toolbar's status and filter text through Properties.
 */
package com.dalralix.dds2.greed.gui.component.alerter;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.DDSChartsActionAdapter;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.main.interfaces.DDSChartsActionListener;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertsListener;
import com.dalralix.dds2.greed.gui.alerts.AlertsManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;

/**
 * Alerter panel.
 * 
 */
public class AlerterPanel extends CommonPanel implements AlertsListener {

    /**
     * Property keys shared by load and save, so what save writes is read back under the same
     * names.
     */
    private static final String ALERT_STATUS = "alertStatus";

    private static final String FILTER_TEXT = "filterText";

    private final AlerterTable alerterTable;

    private final AlerterToolbarPanel alerterToolbarPanel;

    /**
     * Keyed by chart id, so each chart gets at most one listener; checkEventsSubscription keeps it
     * in step with the table and clear empties it.
     */
    private final Map<Integer, DDSChartsActionListener> chartsActionListeners = new HashMap<Integer, DDSChartsActionListener>();

    public AlerterPanel() {

        setLayout(new BorderLayout());
        setLafPropertyBackground("CommonPanel.toolbar");
        alerterTable = new AlerterTable(new AlerterTableModel());
        alerterToolbarPanel = new AlerterToolbarPanel(alerterTable);

        JScrollPane scrollPane = new CommonScrollPane(alerterTable);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);

        add(alerterToolbarPanel, BorderLayout.PAGE_START);
        add(scrollPane, BorderLayout.CENTER);

        // Existing alerts are copied in before this panel registers with the manager; changes
        // after registration arrive through the alert callbacks.
        loadAlerts();
        alerterToolbarPanel.updateAlertGroupsComboBoxModel();
        AlertsManager.getInstance().registerAlertsListener(this);
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
    }

    /**
     * Clear alert panel
     */
    public void clear() {

        // Unregisters from the manager and removes every chart listener from the controller, so
        // chart events no longer reach this panel.
        AlertsManager.getInstance().unregisterAlertsListener(this);
        for (Map.Entry<Integer, DDSChartsActionListener> entry : chartsActionListeners.entrySet()) {
            DDSChartsControllerImpl.getInstance().removeChartsActionListener(entry.getKey(), entry.getValue());
        }
        chartsActionListeners.clear();

    }

    private void loadAlerts() {

        List<Alert> alerts = AlertsManager.getInstance().getAlerts();
        for (Alert alert : alerts) {
            alerterTable.getModel().addAlert(alert);
        }

        checkEventsSubscription();
    }

    @Override
    public void alertAdded(Alert alert) {

        alerterTable.getModel().addAlert(alert);
        alerterTable.updateCheckColumnHeader();
        alerterToolbarPanel.updateAlertGroupsComboBoxModel();

        checkEventsSubscription();
    }

    @Override
    public void alertEdited(Alert alert) {

        alerterTable.getModel().editAlert(alert);
        alerterToolbarPanel.updateAlertGroupsComboBoxModel();

        checkEventsSubscription();
    }

    @Override
    public void alertDeleted(Alert alert) {

        alerterTable.getModel().deleteAlert(alert);
        alerterTable.updateCheckColumnHeader();
        alerterToolbarPanel.updateAlertGroupsComboBoxModel();

        checkEventsSubscription();
    }

    /**
     * Collects the chart ids of all listed alerts, skipping -1 (no chart), then removes listeners
     * for ids no longer used and adds listeners for new ones. Example: alerts on charts 3 and 5
     * with listeners held for 3 and 7 gives 7 removed, 5 added and 3 untouched.
     */
    private void checkEventsSubscription() {

        List<Alert> alertList = alerterTable.getModel().getAlertList();

        Set<Integer> chartIds = new HashSet<Integer>();
        for (Alert alert : alertList) {
            if (alert.getChartId() != -1) {
                chartIds.add(alert.getChartId());
            }
        }

        // Iterates over an array copy of the keys because entries are removed from the map inside
        // the loop; iterating the HashMap's key set directly would throw
        // ConcurrentModificationException.
        for (Integer chartId : chartsActionListeners.keySet().toArray(new Integer[0])) {
            if (!chartIds.contains(chartId)) {
                DDSChartsActionListener listener = chartsActionListeners.remove(chartId);
                DDSChartsControllerImpl.getInstance().removeChartsActionListener(chartId, listener);
            }
        }

        for (final Integer chartId : chartIds) {
            if (!chartsActionListeners.containsKey(chartId)) {
                // The chart id is captured by the anonymous listener, so each callback only
                // touches alerts of its own chart.
                DDSChartsActionListener listener = new DDSChartsActionAdapter() {

                    @Override
                    public void instrumentChanged(int idx, Instrument selectedInstrument) {
                        updateColumn(AlerterTableModel.COLUMN_CURRENCY, chartId);
                    }

                    @Override
                    public void jForexPeriodChanged(JForexPeriod jForexPeriod) {
                        updateColumn(AlerterTableModel.COLUMN_CURRENCY, chartId);
                    }

                    @Override
                    public void offerSideChanged(OfferSide newOfferSide) {
                        updateColumn(AlerterTableModel.COLUMN_OFFER_SIDE, chartId);
                    }

                    @Override
                    public void indicatorChanged(IndicatorWrapper indicatorWrapper, int subPanelId, boolean manually) {
                        updateColumn(AlerterTableModel.COLUMN_CONDITION, chartId);
                    }

                    @Override
                    public void indicatorRemoved(IndicatorWrapper indicatorWrapper) {
                        // A removed indicator deletes the alerts on this chart that use its id as
                        // their first or second indicator.
                        removeAlerts(chartId, Collections.singletonList(indicatorWrapper.getId()));
                    }

                    @Override
                    public void indicatorsRemoved(List<IndicatorWrapper> indicatorWrappers) {
                        removeAlerts(chartId,
                                indicatorWrappers.stream().map(IndicatorWrapper::getId).collect(Collectors.toList()));
                    }

                    @Override
                    public void chartClosed(ChartBean chartBean) {
                        // A null id list tells removeAlerts to delete every alert on the closed
                        // chart.
                        removeAlerts(chartId, null);
                    }

                };
                chartsActionListeners.put(chartId, listener);
                DDSChartsControllerImpl.getInstance().addChartsActionListener(chartId, listener);
            }
        }
    }

    /**
     * Row indices here are model indices. A cell update is fired only for rows whose alert belongs
     * to the given chart, so other rows are not redrawn.
     */
    private void updateColumn(int columnIndex, int chartId) {

        int rowCount = alerterTable.getModel().getRowCount();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            Alert alert = alerterTable.getModel().getAlert(rowIndex);
            if (alert.getChartId() == chartId) {
                alerterTable.getModel().fireTableCellUpdated(rowIndex, columnIndex);
            }
        }
    }

    private void removeAlerts(int chartId, List<Integer> indicatorIds) {
        List<Alert> alertList = alerterTable.getModel().getAlertList();
        // Works on an array copy so the model's list can change while alerts are being deleted.
        for (Alert alert : alertList.toArray(new Alert[0])) {
            if (alert.getChartId() == chartId) {
                // Because && binds tighter than ||, an alert is deleted when the id list is null,
                // or its first indicator id is not -1 and is listed, or its second is not -1 and
                // is listed. Example: ids [4] deletes an alert with first 4 and second -1, and
                // keeps one with first -1 and second 9.
                if (indicatorIds == null ||
                        alert.getFirstIndicatorId() != -1 &&
                                indicatorIds.contains(alert.getFirstIndicatorId()) ||
                        alert.getSecondIndicatorId() != -1
                                && indicatorIds.contains(alert.getSecondIndicatorId())) {
                    AlertsManager.getInstance().deleteAlert(alert);
                }
            }
        }
    }

    public AlerterTable getTable() {
        return alerterTable;
    }

    public void load(Properties properties) {

        // A missing status reaches the toolbar as null, and a missing filter as an empty string.
        String selectedAlertStatus = properties.getProperty(ALERT_STATUS, null);
        alerterToolbarPanel.setSelectedAlertStatus(selectedAlertStatus);

        String enteredFilterText = properties.getProperty(FILTER_TEXT, "");
        alerterToolbarPanel.setEnteredFilterText(enteredFilterText);
    }

    public void save(Properties properties) {

        String selectedAlertStatus = alerterToolbarPanel.getSelectedAlertStatus();
        // The status is stored only when non-null, because Properties, being a Hashtable, throws
        // NullPointerException on a null value.
        if (selectedAlertStatus != null) {
            properties.put(ALERT_STATUS, selectedAlertStatus);
        }

        properties.put(FILTER_TEXT, alerterToolbarPanel.getEnteredFilterText());
    }

}
