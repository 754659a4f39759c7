/*
 * Positions summary widget that builds a summary panel and wires it through a mediator, a builder
 * and a decorator; it docks at the bottom and cannot be closed. save writes three entries to the
 * properties: the linkage toggle, one width record per column in view order, and the current sort
 * keys. load reads them back: it resizes the columns, restores the saved order, pins the widths of
 * model columns 0 and 9, and reapplies the sorting. The title shows the row count whenever it is
 * above zero. Dispose unsubscribes the table model and the decorator.
 */
package com.dalralix.dds2.greed.gui.component.widget.summary;

import com.dalralix.dds2.greed.gui.component.summary.SummaryPanel;
import com.dalralix.dds2.greed.gui.component.summary.SummaryTable;
import com.dalralix.dds2.greed.gui.component.summary.SummaryTableBean;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.helpers.CommonWorkspaceHelper;
import com.dalralix.ui.components.table.CommonTableColumn;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;

public class SummaryWidget extends AbstractWidget {

    /**
     * Separates the fields inside one record, while SEMICOLON ends each record, as in
     * "id:80:15:200:75:80:15:200:75;" for a column or "id:ASCENDING;" for a sort key.
     */
    public static final String COLON = ":";
    public static final String SEMICOLON = ";";
    /**
     * Property keys under which save writes and load reads the column records, the sort keys and
     * the linkage toggle.
     */
    private static final String COLUMNS = "columns";
    private static final String SORT_KEYS = "sortKeys";
    private static final String LINKAGE = "linkage";

    /**
     * Shared object through which the builder and decorator reach the widget and panel; dispose
     * drops it together with the decorator.
     */
    private SummaryWidgetMediator mediator = new SummaryWidgetMediator();
    private SummaryWidgetDecorator decorator = new SummaryWidgetDecorator();

    private SummaryPanel summaryPanel;


    public SummaryWidget(Integer panelId) {
        // The superclass always receives 0; the argument is only checked to equal 0.
        super(0, "tab.position.summary");
        if (panelId.intValue() != 0) {
            throw new IllegalArgumentException("Invalid id: " + panelId);
        }

        this.summaryPanel = new SummaryPanel();
        this.summaryPanel.build();
        setContentPanel(summaryPanel);

        // build
        mediator.setWidget(this);
        // Widget and panel must be set on the mediator before the builder runs, since the builder
        // is handed only the mediator.
        mediator.setSummaryPanel(summaryPanel);

        new SummaryWidgetBuilder().build(mediator);

        // The buttons panel is read only after the builder has run on the mediator.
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
        // Any failure while reading the row count leaves it at 0, so the title falls back to the
        // bare label; with 3 rows it becomes "label (3)".
        int expRowCount = 0;
        try {
            expRowCount = summaryPanel.getTable().getModel().getRowCount();
        } catch (Exception e) {

        }
        String positionsSummaryText = LocalizationManager.getText(CommonWorkspaceHelper.getPositionsSummaryLabelKey());
        title = (expRowCount > 0) ? (positionsSummaryText + " (" + expRowCount + ")") : positionsSummaryText;
    }

    @Override
    public void save(Properties properties) {
        super.save(properties);

        // Stored as the text "true" or "false", which load parses back with Boolean.valueOf.
        properties.setProperty(LINKAGE, Boolean.toString(mediator.getLinkageButton().isSelected()));


        SummaryTable table = summaryPanel.getTable();
        StringBuilder sb = new StringBuilder();
        // The column model enumerates columns in view order, so the records keep the current
        // visual order, which load replays.
        Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
        List<Object> identifiers = new ArrayList<>();
        while (columns.hasMoreElements()) {
            CommonTableColumn column = (CommonTableColumn) columns.nextElement();
            Object identifier = column.getIdentifier();
            // Save aborts with an exception on a null or repeated identifier, because load
            // resolves each record back to a column by its identifier.
            if (identifier == null) {
                throw new IllegalStateException("");
            }
            if (identifiers.contains(identifier)) {
                throw new IllegalStateException("");
            }
            identifiers.add(identifier);
            // Nine fields per record: identifier, width, min, max, preferred, then cached width,
            // cached min, cached max and cached preferred, read as data[0] to data[8] in load.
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

        // save sort keys
        List<? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();
        // With no active sort, the sort-keys entry is not written at all.
        if (sortKeys == null || sortKeys.isEmpty()) {
            return;
        }
        sb = new StringBuilder();
        for (RowSorter.SortKey sortKey : sortKeys) {
            int index = sortKey.getColumn();
            // Sort keys hold model indexes, while the column model is indexed by view position, so
            // the index is converted before the column and its identifier are looked up.
            index = table.convertColumnIndexToView(index);

            CommonTableColumn column = ((CommonTableColumn) table
                    .getColumnModel().getColumn(index));
            sb.append(column.getIdentifier());
            sb.append(COLON);
            sb.append(sortKey.getSortOrder().toString());
            sb.append(SEMICOLON);
        }
        properties.put(SORT_KEYS, sb.toString());
    }


    @Override
    public void load(Properties properties) {
        super.load(properties);

        // linkage button
        String value = properties.getProperty(LINKAGE, Boolean.TRUE.toString());
        boolean valueBoolean = Boolean.valueOf(value);
        mediator.getLinkageButton().setSelected(valueBoolean);


        SummaryTable table = summaryPanel.getTable();

        String columns = properties.getProperty(COLUMNS);
        // Without column records, the order, the pinned widths and the sort keys are all left
        // untouched.
        if (columns == null) {
            return;
        }

        // String.split drops trailing empty strings, so the final semicolon produces no empty
        // record.
        String[] columnsArr = columns.split(SEMICOLON);
        List<String> originalColumnsOrder = new ArrayList<>();
        List<String> restoredColumnsOrder = new ArrayList<String>();

        // The default identifiers are captured in view order before any column is moved; the cast
        // requires string identifiers.
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            originalColumnsOrder.add((String) table.getColumnModel().getColumn(i).getIdentifier());
        }


        for (String aColumnsArr : columnsArr) {
            String[] data = aColumnsArr.split(":");
            String identifier = data[0];
            restoredColumnsOrder.add(identifier);

            // JTable.getColumn throws when no column has this identifier, and each record must
            // hold nine fields; otherwise load fails here.
            CommonTableColumn column = (CommonTableColumn) table.getColumn(identifier);
            // Min and max are restored before preferred and width, so the later two are clamped
            // against the restored bounds and not the old ones.
            column.setMinWidth(Integer.valueOf(data[2]));
            column.setMaxWidth(Integer.valueOf(data[3]));
            column.setPreferredWidth(Integer.valueOf(data[4]));
            column.setWidth(Integer.valueOf(data[1]));
            column.setCachedWidth(Integer.valueOf(data[5]));
            column.setCachedMinWidth(Integer.valueOf(data[6]));
            column.setCachedMaxWidth(Integer.valueOf(data[7]));
            column.setCachedPreferredWidth(Integer.valueOf((data[8])));

        }

        // Each saved column is bubbled into position index by adjacent moves; for a column at 4
        // with target 1, the moves are 4→3, 3→2, 2→1, and positions before index stay settled.
        for (int index = 0; index < restoredColumnsOrder.size(); index++) {
            int currentIndex = table.getColumnModel().getColumnIndex(restoredColumnsOrder.get(index));
            if (currentIndex != index) {
                if (currentIndex > index) {
                    for (int i = currentIndex; i > index; i--) {
                        table.getColumnModel().moveColumn(i, i - 1);
                    }
                } else {
                    for (int i = currentIndex; i < index; i++) {
                        table.getColumnModel().moveColumn(i, i + 1);
                    }
                }
            }
        }

        // Columns absent from the saved records are then moved to their original position i; i
        // advances for every original column, restored ones included.
        int i = 0;
        for (String name : originalColumnsOrder) {
            if (!restoredColumnsOrder.contains(name)) {
                int currentIndex = table.getColumnModel().getColumnIndex(name);
                if (currentIndex > i) {
                    for (int j = currentIndex; j > i; j--) {
                        table.getColumnModel().moveColumn(j, j - 1);
                    }
                } else {
                    for (int j = currentIndex; j < i; j++) {
                        table.getColumnModel().moveColumn(j, j + 1);
                    }
                }
            }
            i++;
        }

        // Limit width of first column
        i = 0;
        // Model column 0 is converted to its current view position and then pinned to exactly 40
        // pixels.
        i = table.convertColumnIndexToView(i);
        TableColumn column = table.getColumnModel().getColumn(i);
        column.setPreferredWidth(40);
        column.setMaxWidth(40);
        column.setMinWidth(40);

        // Fix width of model column 9 and keep it hidden if it was hidden previously
        i = 9;
        // Model column 9 is located through its view position, since the column model is indexed
        // by view.
        i = table.convertColumnIndexToView(i);
        column = table.getColumnModel().getColumn(i);

        // The zero-width test must precede the pinning, because setting the minimum to 24 would
        // make the width nonzero and lose the hidden state.
        boolean shouldHide = column.getWidth() == 0;

        column.setPreferredWidth(24);
        column.setMaxWidth(24);
        column.setMinWidth(24);

        if (shouldHide) {
            ((CommonTableColumn) column).hide();
        }


        String sortKeys = properties.getProperty(SORT_KEYS);
        if (sortKeys == null) {
            return;
        }

        String[] sortKeysArr = sortKeys.split(";");
        List<RowSorter.SortKey> result = new ArrayList<>();
        for (String s : sortKeysArr) {
            String[] data = s.split(":");
            // The saved identifier is resolved to a view index, then converted to the model index
            // that a SortKey takes; the order comes from the stored enum name.
            i = table.getColumnModel().getColumnIndex(data[0]);
            String sortType = data[1];
            SortOrder sortOrder = SortOrder.valueOf(sortType);
            if (i > -1) {
                i = table.convertColumnIndexToModel(i);
                RowSorter.SortKey sortKey = new RowSorter.SortKey(i, sortOrder);
                result.add(sortKey);
            }
        }
        // Replaces whatever sort was active with the keys rebuilt above.
        table.getRowSorter().setSortKeys(result);
    }

    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);
        // Only activation triggers a revalidate and repaint of the table; deactivation does
        // nothing beyond the superclass.
        if (isActive) {
            SummaryTable summaryTable = summaryPanel.getTable();
            summaryTable.revalidate();
            summaryTable.repaint();
        }
    }

    @Override
    public void dispose() {

        // The table model is unsubscribed before the superclass disposes the widget.
        summaryPanel.getTable().getModel().unsubscribe();
        super.dispose();

        // The null check means a repeated dispose skips the decorator, because the first call
        // clears it.
        if (decorator != null) {
            decorator.unsubscribe();
            decorator = null;
            mediator = null;
        }

    }

    /**
     * Returns the instrument of the selected instrument row or <code>null</code> if no or more
     * than 1 row is selected.
     */
    public String getSelectedInstrument() {
        // Zero or several selected rows both yield null, as does a missing bean for the single
        // selection.
        if (summaryPanel.getTable().getSelectedRowCount() != 1) {
            return null;
        }
        SummaryTableBean bean = summaryPanel.getTable().getSelectedBean();
        if (bean == null) {
            return null;
        }
        return bean.getInstrument();
    }

    /**
     * Returns a list of instruments from selected summary positions
     *
     * @return list of instruments from selected positions
     */
    public List<String> getSelectedInstruments() {
        List<SummaryTableBean> selectedPositions = summaryPanel.getTable().getSelectedBeans();
        // One entry per selected bean in selection order; duplicates are kept if several beans
        // share an instrument.
        return selectedPositions.stream().map(SummaryTableBean::getInstrument)
                .collect(Collectors.toList());
    }

    public SummaryTable getSummaryTable() {
        return summaryPanel.getTable();
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

}
