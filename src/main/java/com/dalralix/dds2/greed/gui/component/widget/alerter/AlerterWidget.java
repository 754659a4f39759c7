/*
 * Hosts the price alerter panel in a bottom-docked widget, marks the dock header title with the
 * number of alerts in the completed state, and persists the alert table's column layout and sort
 * order. The constructor registers a listener with the alerts manager, and dispose unregisters it.
 * save writes columns and sort keys into Properties as colon-separated fields in
 * semicolon-terminated records. load parses them back, reorders the columns, pins the check and
 * close column widths and then restores sorting. Both save and load finish by delegating to the
 * panel's own save or load.
 */
package com.dalralix.dds2.greed.gui.component.widget.alerter;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertStatus;
import com.dalralix.dds2.greed.gui.alerts.AlertsListener;
import com.dalralix.dds2.greed.gui.alerts.AlertsManager;
import com.dalralix.dds2.greed.gui.component.alerter.AlerterPanel;
import com.dalralix.dds2.greed.gui.component.alerter.AlerterTable;
import com.dalralix.dds2.greed.gui.component.alerter.AlerterTableModel;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.ui.components.table.CommonTableColumn;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlerterWidget extends AbstractWidget {
    private static final Logger LOGGER = LoggerFactory.getLogger(AlerterWidget.class);

    /**
     * Field separator inside one saved column or sort-key record, while SEMICOLON ends each
     * record.
     */
    public static final String COLON = ":";
    public static final String SEMICOLON = ";";

    /**
     * Property keys under which save stores the column layout and the sort keys, and from which
     * load reads them.
     */
    private static final String COLUMNS = "columns";
    private static final String SORT_KEYS = "sortKeys";

    private AlerterPanel mainPanel;
    /**
     * Null until setDockableHeader is called, and the alerts listener skips title updates while it
     * is null.
     */
    private ClientDockableHeader header;
    private AlertsListener alertsListener;

    public AlerterWidget(Integer id) {
        super(id, "tab.price.alerter");
        // Only id 9 is accepted, and any other id throws after the superclass constructor has run.
        if (id.intValue() != 9) {
            throw new IllegalArgumentException("Invalid id: " + id);
        }
        mainPanel = new AlerterPanel();
        setContentPanel(mainPanel);
        containerType = ContainerType.BOTTOM;
        GreedContext.getWidgetEventManager().fireWidgetCreatedEvent(this);

        // The listener is held in a field so that dispose can unregister the same instance.
        alertsListener = new AlertsListener() {
            @Override
            public void alertAdded(Alert alert) {
            }

            @Override
            public void alertEdited(Alert changedAlert) {
                // Events that arrive before a header is attached are ignored, and the next event
                // recounts from scratch.
                if (header == null) {
                    return;
                }
                int completedCount = 0;
                // Completed alerts are recounted over the whole list on each event rather than
                // tracked by deltas, so status changes and deletions both give the right total;
                // for example, three completed alerts give the title suffix " (3)" in bold.
                for (Alert alert : AlertsManager.getInstance().getAlerts()) {
                    if (AlertStatus.COMPLETED.equals(alert.getStatus())) {
                        completedCount++;
                    }
                }
                if (completedCount == 0) {
                    header.addTitleSuffix("");
                    header.setTitleLabelFontBold(false);
                } else {
                    header.addTitleSuffix(" (" + completedCount + ")");
                    header.setTitleLabelFontBold(true);
                }
            }

            @Override
            public void alertDeleted(Alert alert) {
                // A deletion can lower the completed count, so it reuses the same full recount.
                alertEdited(alert);
            }
        };
        AlertsManager.getInstance().registerAlertsListener(alertsListener);
    }

    @Override
    public void dispose() {
        mainPanel.clear();
        mainPanel.getTable().dispose();
        // Unregistering stops the alerts manager from updating the header of this disposed widget.
        AlertsManager.getInstance().unregisterAlertsListener(alertsListener);
        super.dispose();
    }

    public AlerterPanel getMainPanel() {
        return mainPanel;
    }

    @Override
    public void save(Properties properties) {
        super.save(properties);
        final AlerterTable table = getMainPanel().getTable();
        StringBuilder sb = new StringBuilder();
        // Columns are walked in view order, so the record order matches the on-screen order that
        // load later restores.
        Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
        final List<Object> identifiers = new ArrayList<Object>();
        while (columns.hasMoreElements()) {
            CommonTableColumn column = (CommonTableColumn) columns.nextElement();
            Object identifier = column.getIdentifier();

            // A null or repeated identifier throws, because load finds each column by its
            // identifier and could not tell such columns apart.
            if (identifier == null || identifiers.contains(identifier)) {
                throw new IllegalStateException("");
            }
            identifiers.add(identifier);
            // Each record has nine fields: the identifier, the width, min, max and preferred
            // widths, then the four cached widths, as in
            // "A:80:15:2147483647:80:75:0:2147483647:75;".
            sb.append(identifier.toString());

            sb.append(COLON);
            sb.append(column.getWidth());

            sb.append(COLON);
            sb.append(column.getMinWidth());

            sb.append(COLON);
            sb.append(column.getMaxWidth());

            sb.append(COLON);
            sb.append(column.getPreferredWidth());

            sb.append(COLON);
            sb.append(column.getCachedWidth());

            sb.append(COLON);
            sb.append(column.getCachedMinWidth());

            sb.append(COLON);
            sb.append(column.getCachedMaxWidth());

            sb.append(COLON);
            sb.append(column.getCachedPreferredWidth());

            sb.append(SEMICOLON);
        }
        properties.put(COLUMNS, sb.toString());

        // Sort key columns are model indexes, and they are converted to view positions only to
        // look up the column and write its identifier, giving records like "A:ASCENDING;".
        List<? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();
        // When there are no sort keys, nothing is written under SORT_KEYS.
        if (sortKeys != null && !sortKeys.isEmpty()) {
            sb = new StringBuilder();
            for (RowSorter.SortKey sortKey : sortKeys) {
                int index = sortKey.getColumn();
                index = table.convertColumnIndexToView(index);
                CommonTableColumn column = (CommonTableColumn) table.getColumnModel().getColumn(index);
                sb.append(column.getIdentifier());
                sb.append(COLON);
                sb.append(sortKey.getSortOrder().toString());
                sb.append(SEMICOLON);
            }
            properties.put(SORT_KEYS, sb.toString());
        }


        mainPanel.save(properties);
    }

    @Override
    public void load(Properties properties) {
        super.load(properties);
        final AlerterTable table = getMainPanel().getTable();
        int index;
        boolean shouldHide;
        String columns = properties.getProperty(COLUMNS);
        if (columns != null) {
            String[] columnsArr = columns.split(SEMICOLON);

            // The startup column order is captured before any moves, so that columns absent from
            // the saved string can be put back afterwards.
            List<String> originalColumnsOrder = new ArrayList<String>();
            List<String> restoredColumnsOrder = new ArrayList<String>();
            for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
                originalColumnsOrder.add((String) table.getColumnModel().getColumn(i).getIdentifier());
            }

            for (String columnEntry : columnsArr) {
                String[] data = columnEntry.split(COLON);
                String identifier = data[0];
                restoredColumnsOrder.add(identifier);

                // Columns are looked up by identifier, so saved records apply whatever the current
                // column positions are.
                CommonTableColumn column = (CommonTableColumn) table.getColumn(identifier);
                int width = Integer.valueOf(data[1]);
                int minWidth = Integer.valueOf(data[2]);
                int maxWidth = Integer.valueOf(data[3]);
                int preferredWidth = Integer.valueOf(data[4]);

                int cachedWidth = Integer.valueOf(data[5]);
                int cachedMinWidth = Integer.valueOf(data[6]);
                int cachedMaxWidth = Integer.valueOf(data[7]);
                int cachedPreferredWidth = Integer.valueOf(data[8]);

                // A zero min or max with a nonzero width is replaced with 15 or Integer.MAX_VALUE,
                // so the column stays resizable, while a saved width of 0 keeps its zero bounds.
                if (minWidth == 0 && width != 0) {
                    minWidth = 15;
                }
                if (maxWidth == 0 && width != 0) {
                    maxWidth = Integer.MAX_VALUE;
                }
                // cachedPreferredWidth falls back to the already-defaulted cachedWidth, so a
                // record with both of these at 0 ends up with 75 for each.
                if (cachedWidth == 0) {
                    cachedWidth = 75;
                }
                if (cachedMaxWidth == 0) {
                    cachedMaxWidth = Integer.MAX_VALUE;
                }
                if (cachedPreferredWidth == 0) {
                    cachedPreferredWidth = cachedWidth;
                }

                // The bounds are set before the preferred and actual widths because Swing's
                // TableColumn clamps those two to the current min and max.
                column.setMinWidth(minWidth);
                column.setMaxWidth(maxWidth);
                column.setPreferredWidth(preferredWidth);
                column.setWidth(width);

                column.setCachedWidth(cachedWidth);
                column.setCachedMinWidth(cachedMinWidth);
                column.setCachedMaxWidth(cachedMaxWidth);
                column.setCachedPreferredWidth(cachedPreferredWidth);
            }
            // Each saved identifier is moved to position o by adjacent moves; for example, with
            // saved order B,A and current order A,B,C, B moves from 1 to 0 giving B,A,C, and A is
            // then already at 1.
            for (int o = 0; o < restoredColumnsOrder.size(); o++) {
                int currentIndex = table.getColumnModel().getColumnIndex(restoredColumnsOrder.get(o));
                if (currentIndex != o) {//Reordering is necessary
                    if (currentIndex > o) {
                        for (int i = currentIndex; i > o; i--) {
                            table.getColumnModel().moveColumn(i, i - 1);
                        }
                    } else {
                        for (int i = currentIndex; i < o; i++) {
                            table.getColumnModel().moveColumn(i, i + 1);
                        }
                    }
                }
            }

            // columns missing from the saved settings go back to their original positions
            for (int o = 0; o < originalColumnsOrder.size(); o++) {
                String columnName = originalColumnsOrder.get(o);
                if (!restoredColumnsOrder.contains(columnName)) {
                    int currentIndex = table.getColumnModel().getColumnIndex(columnName);
                    // The same adjacent-move loop runs here, with the column's startup index o as
                    // the target.
                    if (currentIndex > o) {
                        for (int i = currentIndex; i > o; i--) {
                            table.getColumnModel().moveColumn(i, i - 1);
                        }
                    } else {
                        for (int i = currentIndex; i < o; i++) {
                            table.getColumnModel().moveColumn(i, i + 1);
                        }
                    }
                }
            }
        }
        // The model index is converted to a view position because the columns may have moved, and
        // the check column is then pinned to 40 pixels.
        index = AlerterTableModel.COLUMN_CHECK;
        index = table.convertColumnIndexToView(index);
        table.getColumnModel().getColumn(index).setPreferredWidth(40);
        table.getColumnModel().getColumn(index).setMaxWidth(40);
        table.getColumnModel().getColumn(index).setMinWidth(40);

        index = AlerterTableModel.COLUMN_CLOSE;
        index = table.convertColumnIndexToView(index);
        // Whether the close column is hidden is read before pinning, because setMinWidth(24) would
        // raise a zero width and lose that state, so a hidden column is hidden again afterwards.
        shouldHide = table.getColumnModel().getColumn(index).getWidth() == 0;
        table.getColumnModel().getColumn(index).setPreferredWidth(24);
        table.getColumnModel().getColumn(index).setMaxWidth(24);
        table.getColumnModel().getColumn(index).setMinWidth(24);
        if (shouldHide) {
            ((CommonTableColumn) table.getColumnModel().getColumn(index)).hide();
        }
        // Each identifier is mapped to its view position and then to a model index for the
        // RowSorter, and identifiers no longer present give -1 and are skipped.
        String sortKeys = properties.getProperty(SORT_KEYS);
        if (sortKeys != null) {
            String[] sortKeysArr = sortKeys.split(SEMICOLON);
            List<RowSorter.SortKey> result = new ArrayList<RowSorter.SortKey>();
            for (String s : sortKeysArr) {
                String[] data = s.split(COLON);
                index = table.getColumnModel().getColumnIndex(data[0]);
                String sortType = data[1];
                // The order text is the enum constant name that save wrote, such as "DESCENDING".
                SortOrder sortOrder = SortOrder.valueOf(sortType);
                if (index > -1) {
                    index = table.convertColumnIndexToModel(index);

                    RowSorter.SortKey sortKey = new RowSorter.SortKey(index, sortOrder);
                    result.add(sortKey);
                }
            }
            table.getRowSorter().setSortKeys(result);
        }

        // Panel settings load last, after the columns and sorting are restored.
        mainPanel.load(properties);
    }

    /**
     * Attaches the header whose title the alerts listener updates, and until then the
     * completed-alert count is not shown.
     */
    public void setDockableHeader(ClientDockableHeader header) {
        this.header = header;
    }

}
