/*
 * Builds the orders tab widget. The constructor creates and builds an OrdersPanel, registers both
 * the panel and this widget with a mediator, and lets OrdersWidgetBuilder fill that mediator with
 * toolbar and popup components. It then shows the mediator's buttons panel and hands the mediator
 * to a decorator. save and load store the linkage toggle, each column's widths and view order, and
 * the table's sort keys in a Properties object as colon- and semicolon-separated text; load reads
 * save's format back and reapplies fixed widths for the check and cancel columns.
 */
package com.dalralix.dds2.greed.gui.component.widget.orders;

import com.dalralix.dds2.greed.gui.component.orders.OrderCommonTableModel;
import com.dalralix.dds2.greed.gui.component.orders.OrdersPanel;
import com.dalralix.dds2.greed.gui.component.orders.OrdersTable;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.ui.components.table.CommonTableColumn;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;

public class OrdersWidget extends AbstractWidget {

    public static final String COLON = ":";
    public static final String SEMICOLON = ";";
    private static final String COLUMNS = "columns";
    private static final String SORT_KEYS = "sortKeys";
    private static final String LINKAGE = "linkage";

    private OrdersWidgetMediator mediator = new OrdersWidgetMediator();
    private OrdersWidgetDecorator decorator = new OrdersWidgetDecorator();
    private OrdersPanel ordersPanel;

    public OrdersWidget(final Integer panelId) {
        super(2, "tab.orders");
        // Only id 2 is accepted, the same id passed to super; any other value fails before
        // anything is built.
        if (panelId.intValue() != 2) {
            throw new IllegalArgumentException("Invalid id: " + panelId);
        }
        ordersPanel = new OrdersPanel();
        ordersPanel.build();
        setContentPanel(ordersPanel);
        mediator.setWidget(this);
        mediator.setOrdersPanel(ordersPanel);
        // The order matters: the mediator must hold the widget and panel before the builder fills
        // it, and the builder must run before getButtonsPanel and decorate read the components it
        // stores.
        new OrdersWidgetBuilder().build(mediator);
        setButtonsPanel(mediator.getButtonsPanel());
        decorator.decorate(mediator);
        containerType = ContainerType.BOTTOM;
    }

    @Override
    public boolean isCloseAllowed() {
        return false;
    }

    @Override
    public void localizeTitle() {
        // The count stays 0 if the model lookup throws, so the title falls back to the plain text.
        int ordersRowCount = 0;
        try {
            ordersRowCount = ordersPanel.getModel().getRowCount();
        } catch (Exception e) {
        }
        // With 3 rows the title is the localized "tab.orders" text followed by " (3)"; with zero
        // rows it is the text alone.
        title = ordersRowCount <= 0 ? LocalizationManager.getText("tab.orders")
                : LocalizationManager.getText("tab.orders") + " (" + ordersRowCount + ")";
    }

    @Override
    public void save(final Properties properties) {
        super.save(properties);
        properties.put(LINKAGE, String.valueOf(mediator.getLinkageButton().isSelected()));
        OrdersTable table = ordersPanel.getOrdersTable();
        StringBuilder sb = new StringBuilder();
        Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
        List<Object> identifiers = new ArrayList<Object>();
        while (columns.hasMoreElements()) {
            // Each column is written as
            // identifier:width:min:max:preferred:cachedWidth:cachedMin:cachedMax:cachedPreferred;
            // in view order, and load depends on both the field positions and the entry order.
            CommonTableColumn column = (CommonTableColumn) columns.nextElement();
            Object identifier = column.getIdentifier();
            // load looks columns up by identifier, so a null or repeated identifier would make the
            // saved text ambiguous; save aborts with IllegalStateException instead.
            if (identifier == null || identifiers.contains(identifier)) {
                throw new IllegalStateException("");
            } else {
                identifiers.add(identifier);
                sb.append(identifier.toString());
                sb.append(COLON);
                sb.append(column.getWidth());
                sb.append(COLON).append(column.getMinWidth()).append(COLON).append(column.getMaxWidth()).append(COLON)
                        .append(column.getPreferredWidth()).append(COLON).append(column.getCachedWidth()).append(COLON)
                        .append(column.getCachedMinWidth()).append(COLON).append(column.getCachedMaxWidth()).append(COLON)
                        .append(column.getCachedPreferredWidth()).append(SEMICOLON);
            }
        }
        properties.put(COLUMNS, sb.toString());

        // Sort keys hold model indexes, so each one is converted to a view index only to fetch its
        // column and store that column's identifier, followed by the SortOrder name.
        List<? extends SortKey> sortKeys = table.getRowSorter().getSortKeys();

        // When there are no sort keys, the SORT_KEYS property is not written at all.
        if (sortKeys != null && !sortKeys.isEmpty()) {
            sb = new StringBuilder();
            for (SortKey sortKey : sortKeys) {
                int index = sortKey.getColumn();

                index = table.convertColumnIndexToView(index);
                CommonTableColumn column = (CommonTableColumn) table.getColumnModel().getColumn(index);
                sb.append(column.getIdentifier()).append(COLON).append(sortKey.getSortOrder().toString())
                        .append(SEMICOLON);
            }
            properties.put(SORT_KEYS, sb.toString());
        }
    }

    @Override
    public void load(final Properties properties) {
        super.load(properties);
        // Linkage defaults to selected when the property is absent; Boolean.valueOf gives false
        // for any text other than "true", ignoring case.
        String value = properties.getProperty(LINKAGE, "true");
        boolean valueBoolean = Boolean.valueOf(value);
        mediator.getLinkageButton().setSelected(valueBoolean);
        OrdersTable table = ordersPanel.getOrdersTable();
        // restore columns

        String columns = properties.getProperty(COLUMNS);
        // Without saved column data, load returns before the column, fixed-width and sort-key
        // steps, so the current layout is kept.
        if (columns == null) {
            return;
        }
        String[] columnsArr = columns.split(SEMICOLON);

        // The view order before any moves is recorded, so that columns missing from the saved data
        // can later be returned to their earlier positions.
        List<String> originalColumnsOrder = new ArrayList<String>();
        List<String> restoredColumnsOrder = new ArrayList<String>();
        int i;
        for (i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            originalColumnsOrder.add((String) table.getColumnModel().getColumn(i).getIdentifier());
        }
        for (String columnData : columnsArr) {
            String[] data = columnData.split(COLON);
            String identifier = data[0];
            restoredColumnsOrder.add(identifier);
            CommonTableColumn column = (CommonTableColumn) table.getColumn(identifier);
            // set width
            column.setMinWidth(Integer.valueOf(data[2]));
            column.setMaxWidth(Integer.valueOf(data[3]));
            column.setPreferredWidth(Integer.valueOf(data[4]));
            column.setWidth(Integer.valueOf(data[1]));
            column.setCachedWidth(Integer.valueOf(data[5]));
            column.setCachedMinWidth(Integer.valueOf(data[6]));
            column.setCachedMaxWidth(Integer.valueOf(data[7]));
            column.setCachedPreferredWidth(Integer.valueOf(data[8]));
        }

        int index;
        // order columns
        for (index = 0; index < restoredColumnsOrder.size(); index++) {
            int c = table.getColumnModel().getColumnIndex(restoredColumnsOrder.get(index));
            if (c != index) {
                if (c > index) {
                    for (i = c; i > index; i--) {
                        table.getColumnModel().moveColumn(i, i - 1);
                    }
                } else {
                    for (i = c; i < index; i++) {
                        table.getColumnModel().moveColumn(i, i + 1);
                    }
                }
            }
        }

        String name;
        // Columns that are in the table but not in the saved data go back to the view index they
        // had before load, using the same adjacent moves.
        for (index = 0; index < originalColumnsOrder.size(); index++) {
            name = originalColumnsOrder.get(index);
            if (!restoredColumnsOrder.contains(name)) {
                int c = table.getColumnModel().getColumnIndex(name);
                if (c > index) {
                    for (i = c; i > index; i--) {
                        table.getColumnModel().moveColumn(i, i - 1);
                    }
                } else {
                    for (i = c; i < index; i++) {
                        table.getColumnModel().moveColumn(i, i + 1);
                    }
                }
            }
        }

        // fixed width for the check column
        index = OrderCommonTableModel.COLUMN_CHECK;
        // COLUMN_CHECK is a model index and has to be converted to a view index, because the
        // columns may have been reordered above.
        index = table.convertColumnIndexToView(index);
        TableColumn column = table.getColumnModel().getColumn(index);
        // The check column is forced to 40 pixels whatever width was saved.
        column.setPreferredWidth(40);
        column.setMaxWidth(40);
        column.setMinWidth(40);
        // fixed width for the cancel column, kept hidden if it was hidden
        index = OrderCommonTableModel.COLUMN_CANCEL;
        index = table.convertColumnIndexToView(index);
        column = table.getColumnModel().getColumn(index);
        // A zero width is read as hidden. It must be read before setMinWidth(24), which pushes a
        // smaller width up to 24, and hide() is then applied again.
        boolean shouldHide = (column.getWidth() == 0);
        column.setPreferredWidth(24);
        column.setMaxWidth(24);
        column.setMinWidth(24);
        if (shouldHide) {
            ((CommonTableColumn) column).hide();
        }
        // restore sort keys and set them to the table
        String sortKeys = properties.getProperty(SORT_KEYS);
        // If no sort keys were saved, the sorter keeps its current keys.
        if (sortKeys == null) {
            return;
        }
        String[] sortKeysArr = sortKeys.split(SEMICOLON);
        List<SortKey> result = new ArrayList<SortKey>();
        for (String keyStr : sortKeysArr) {
            String[] data = keyStr.split(COLON);

            // Each saved identifier is turned into a view index and then a model index; keys whose
            // index is negative are dropped.
            index = table.getColumnModel().getColumnIndex(data[0]);
            String sortType = data[1];
            // valueOf expects the enum name that save wrote with toString, for example ASCENDING.
            SortOrder sortOrder = SortOrder.valueOf(sortType);
            if (index > -1) {
                index = table.convertColumnIndexToModel(index);
                SortKey sortKey = new SortKey(index, sortOrder);
                result.add(sortKey);
            }
        }
        // The collected list replaces all existing sort keys, even when it is empty.
        table.getRowSorter().setSortKeys(result);
    }

    @Override
    public void setActive(final boolean isActive) {
        super.setActive(isActive);
        if (isActive) {
            OrdersTable ordersTable = ordersPanel.getOrdersTable();
            // The table is revalidated and repainted only when the widget becomes active.
            ordersTable.revalidate();
            ordersTable.repaint();
        }
    }

    @Override
    public void dispose() {
        // The model is unsubscribed and the table disposed before the parent's dispose. The null
        // check lets undecorate run only once and then clears the decorator and mediator.
        ordersPanel.getModel().unsubscribe();
        ordersPanel.getOrdersTable().dispose();
        super.dispose();
        if (decorator != null) {
            decorator.undecorate();
            decorator = null;
            mediator = null;
        }
    }

    /**
     * Returns the instrument only when exactly one row is selected and the table returns an order
     * for it; otherwise it returns null.
     */
    public String getSelectedInstrument() {
        if (ordersPanel.getOrdersTable().getSelectedRowCount() != 1) {
            return null;
        }
        OrderMessageExt selectedOrder = ordersPanel.getOrdersTable().getSelectedOrder();
        if (selectedOrder == null) {
            return null;
        }
        return selectedOrder.getInstrument();
    }

    public OrdersTable getOrdersTable() {
        return ordersPanel.getOrdersTable();
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

}
