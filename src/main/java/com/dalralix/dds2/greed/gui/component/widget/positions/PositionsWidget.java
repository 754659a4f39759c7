/*
 * Shows the positions table in a docked widget and keeps its layout across sessions. The
 * constructor builds a PositionsPanel and hands it to a mediator. PositionsWidgetBuilder then
 * fills the mediator with toolbar and popup components, and only after that does the decorator
 * receive the mediator. save and load exchange the linkage toggle, status-bar visibility,
 * per-column widths and order, and sort keys through Properties. Columns are written as
 * "identifier:width:min:max:preferred:cachedWidth:cachedMin:cachedMax:cachedPreferred;" entries,
 * and sort keys as "identifier:ORDER;" entries. dispose unsubscribes the table model and
 * undecorates the mediator.
 */
package com.dalralix.dds2.greed.gui.component.widget.positions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.positions.PositionsPanel;
import com.dalralix.dds2.greed.gui.component.positions.PositionsStatusBar;
import com.dalralix.dds2.greed.gui.component.positions.PositionsTable;
import com.dalralix.dds2.greed.gui.component.positions.PositionsTableModel;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.helpers.CommonWorkspaceHelper;
import com.dalralix.transport.common.model.type.Position;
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

public class PositionsWidget extends AbstractWidget {

    /**
     * COLON separates the fields inside one column or sort-key entry, and SEMICOLON ends each
     * entry.
     */
    public static final String COLON = ":";

    public static final String SEMICOLON = ";";

    /**
     * Property keys under which save writes the layout and load reads it back.
     */
    private static final String COLUMNS = "columns";

    private static final String SORT_KEYS = "sortKeys";

    private static final String STATUS_BAR = "statusBar";

    private static final String LINKAGE = "linkage";

    /**
     * Holds the panel plus every toolbar and popup component, so the builder and decorator share
     * them; dispose sets it to null.
     */
    private PositionsWidgetMediator mediator;

    private PositionsWidgetDecorator decorator;

    private PositionsPanel positionsPanel;

    public PositionsWidget(Integer id) {
        super(1, "tab.positions");
        mediator = new PositionsWidgetMediator();
        decorator = new PositionsWidgetDecorator();
        // Only id 1 is accepted, matching the id given to super; any other value throws after the
        // mediator and decorator already exist.
        if (id.intValue() != 1) {
            throw new IllegalArgumentException("Invalid id: " + id);
        }

        // The panel is built and stored in the mediator before the builder and decorator run, so
        // both receive a mediator that already holds it.
        positionsPanel = new PositionsPanel();
        positionsPanel.build();
        setContentPanel(positionsPanel);

        //build
        mediator.setWidget(this);
        mediator.setPositionsPanel(positionsPanel);
        new PositionsWidgetBuilder().build(mediator);
        // This must follow build, because the buttons panel read here is the one buildButtonsPanel
        // stored in the mediator.
        setButtonsPanel(mediator.getButtonsPanel());

        //decorate
        decorator.decorate(mediator);
        containerType = ContainerType.BOTTOM;
    }

    public boolean isCloseAllowed() {
        return false;
    }

    public void localizeTitle() {
        // If the row count can't be read, the count stays 0 and the title is the bare label; 3
        // rows give "label (3)".
        int posRowCount = 0;
        try {
            posRowCount = positionsPanel.getTable().getModel().getRowCount();
        } catch (Exception e) {
            //row count unavailable, keep 0
        }
        String positionsText = LocalizationManager.getText(CommonWorkspaceHelper.getPositionsLabelKey());
        title = posRowCount <= 0 ? positionsText : positionsText + " (" + posRowCount + ")";
    }

    public void save(Properties properties) {
        super.save(properties);

        // The linkage state is written first, so it is already stored even if the column loop
        // later throws.
        properties.setProperty(LINKAGE, String.valueOf(mediator.getLinkageButton().isSelected()));

        PositionsTable table = positionsPanel.getTable();

        StringBuilder sb = new StringBuilder();
        Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
        List<Object> identifiers = new ArrayList<Object>();
        while (columns.hasMoreElements()) {
            CommonTableColumn column = (CommonTableColumn) columns.nextElement();
            Object identifier = column.getIdentifier();
            // Each column identifier must be non-null and unique, because load finds columns by
            // identifier; a null or repeated one aborts save with IllegalStateException.
            if (identifier != null && !identifiers.contains(identifier)) {
                identifiers.add(identifier);
            } else {
                throw new IllegalStateException("");
            }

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

        properties.setProperty(STATUS_BAR, String.valueOf(table.getPositionsStatusBar().isVisible()));

        // With no sort keys, save returns early, so any SORT_KEYS value already in properties
        // stays untouched.
        List<? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();
        if (sortKeys == null || sortKeys.isEmpty()) {
            return;
        }
        sb = new StringBuilder();
        for (RowSorter.SortKey sortKey : sortKeys) {
            int index = sortKey.getColumn();
            // SortKey holds a model index. It is mapped to a view index to get the column and
            // write its identifier. For example, model column 4 shown at view 1 writes view column
            // 1's identifier.
            index = table.convertColumnIndexToView(index);
            CommonTableColumn column = (CommonTableColumn) table.getColumnModel().getColumn(index);
            sb.append(column.getIdentifier());
            sb.append(COLON);
            sb.append(sortKey.getSortOrder().toString());
            sb.append(SEMICOLON);
        }
        properties.put(SORT_KEYS, sb.toString());
    }

    public void load(Properties properties) {
        super.load(properties);

        // Linkage
        String value = properties.getProperty(LINKAGE, "true");
        // A missing key defaults to "true"; Boolean.valueOf yields false for any other text except
        // "true" in any case.
        boolean valueBoolean = Boolean.valueOf(value);
        mediator.getLinkageButton().setSelected(valueBoolean);

        PositionsTable table = positionsPanel.getTable();

        // Columns
        String columns = properties.getProperty(COLUMNS);
        // With no saved columns, the default layout is kept, and in global mode only the time and
        // external-id columns collapse to zero width. The early return also skips reading the
        // status bar and sort keys, so both keep their current state.
        if (columns == null) {
            if (GreedContext.isGlobal()) {
                int index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_TIME);//XXX column is ONLY hidden
                TableColumn column = table.getColumnModel().getColumn(index);
                column.setMinWidth(0);
                column.setMaxWidth(0);
                column.setPreferredWidth(0);
                column.setWidth(0);

                index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_EXT_ID);//XXX column is ONLY hidden
                column = table.getColumnModel().getColumn(index);
                column.setMinWidth(0);
                column.setMaxWidth(0);
                column.setPreferredWidth(0);
                column.setWidth(0);
            }
            return;
        }

        String[] columnsArr = columns.split(SEMICOLON);

        // The view order is captured before any column moves, so columns missing from the saved
        // string can later go back to these positions.
        List<String> originalColumnsOrder = new ArrayList<String>();
        List<String> restoredColumnsOrder = new ArrayList<String>();

        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            originalColumnsOrder.add((String) table.getColumnModel().getColumn(i).getIdentifier());
        }

        for (String columnEntry : columnsArr) {
            String[] data = columnEntry.split(COLON);
            String identifier = data[0];
            int columnIndex = table.getColumnModel().getColumnIndex(identifier);
            // Entries whose identifier the column model reports as -1 are skipped and take no
            // place in the restored order.
            if (columnIndex == -1){
                continue;
            }
            restoredColumnsOrder.add(identifier);

            CommonTableColumn column = (CommonTableColumn) table.getColumnModel().getColumn(columnIndex);
            // Each entry must carry nine fields. Fewer fields throw
            // ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
            int width = Integer.valueOf(data[1]);
            int minWidth = Integer.valueOf(data[2]);
            int maxWidth = Integer.valueOf(data[3]);
            int preferredWidth = Integer.valueOf(data[4]);
            int cachedWidth = Integer.valueOf(data[5]);
            int cachedMinWidth = Integer.valueOf(data[6]);
            int cachedMaxWidth = Integer.valueOf(data[7]);
            int cachedPreferredWidth = Integer.valueOf(data[8]);

            // A visible column saved with zero bounds gets min 15 and max Integer.MAX_VALUE. A
            // column saved with width 0 keeps its zero bounds and stays collapsed.
            if (minWidth == 0 && width != 0) {
                minWidth = 15;
            }
            if (maxWidth == 0 && width != 0) {
                maxWidth = Integer.MAX_VALUE;
            }

            // Zero cached values get defaults, while cachedMinWidth is taken as saved. For
            // example, saved cached fields 0:0:0:0 become 75, 0, Integer.MAX_VALUE and 75.
            if (cachedWidth == 0) {
                cachedWidth = 75;
            }
            if (cachedMaxWidth == 0) {
                cachedMaxWidth = Integer.MAX_VALUE;
            }
            if (cachedPreferredWidth == 0) {
                cachedPreferredWidth = cachedWidth;
            }

            // TableColumn clamps preferred width and width into [min, max], so the bounds are
            // applied first to let the saved widths fit.
            column.setMinWidth(minWidth);
            column.setMaxWidth(maxWidth);
            column.setPreferredWidth(preferredWidth);
            column.setWidth(width);
            column.setCachedWidth(cachedWidth);
            column.setCachedMinWidth(cachedMinWidth);
            column.setCachedMaxWidth(cachedMaxWidth);
            column.setCachedPreferredWidth(cachedPreferredWidth);
        }

        // Each restored identifier is shifted one step at a time to its saved index, and earlier
        // indices are already settled. For example, saved "B;A" over view A,B moves column 1 to 0,
        // and A is then already at index 1.
        for (int index = 0; index < restoredColumnsOrder.size(); index++) {
            int currentIndex = table.getColumnModel().getColumnIndex(restoredColumnsOrder.get(index));
            if (currentIndex != index){
                if (currentIndex > index){
                    for (int i = currentIndex; i > index; i--) {
                        table.getColumnModel().moveColumn(i, i-1);
                    }
                } else {
                    for (int i = currentIndex; i < index; i++) {
                        table.getColumnModel().moveColumn(i, i+1);
                    }
                }
            }
        }

        // Columns not named in the saved string are shifted back to the view index they had before
        // load.
        for (int index = 0; index < originalColumnsOrder.size(); index++) {
            String name = originalColumnsOrder.get(index);
            if (!restoredColumnsOrder.contains(name)){
                int currentIndex = table.getColumnModel().getColumnIndex(name);
                if (currentIndex > index){
                    for (int i = currentIndex; i > index; i--) {
                        table.getColumnModel().moveColumn(i, i-1);
                    }
                } else {
                    for (int i = currentIndex; i < index; i++) {
                        table.getColumnModel().moveColumn(i, i+1);
                    }
                }
            }
        }

        // The check column is fixed at 40 px whatever width was saved.
        int index = PositionsTableModel.COLUMN_CHECK;
        index = table.convertColumnIndexToView(index);
        TableColumn column = table.getColumnModel().getColumn(index);
        column.setPreferredWidth(40);
        column.setMaxWidth(40);
        column.setMinWidth(40);

        index = PositionsTableModel.COLUMN_CLOSE;
        index = table.convertColumnIndexToView(index);
        column = table.getColumnModel().getColumn(index);
        // Setting min 24 would widen a close column restored at width 0, so hide() collapses it
        // again afterwards.
        boolean shouldHide = column.getWidth() == 0;
        column.setPreferredWidth(24);
        column.setMaxWidth(24);
        column.setMinWidth(24);
        if (shouldHide) {
            ((CommonTableColumn) column).hide();
        }

        // This runs after the restore, so in global mode the time and external-id columns collapse
        // even when saved widths say otherwise.
        if (GreedContext.isGlobal()) {
            //XXX hide columns
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_TIME);//XXX column is ONLY hidden
            column = table.getColumnModel().getColumn(index);
            column.setMinWidth(0);
            column.setMaxWidth(0);
            column.setPreferredWidth(0);
            column.setWidth(0);

            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_EXT_ID);//XXX column is ONLY hidden
            column = table.getColumnModel().getColumn(index);
            column.setMinWidth(0);
            column.setMaxWidth(0);
            column.setPreferredWidth(0);
            column.setWidth(0);
        }

        // Status bar
        String statusBar = properties.getProperty(STATUS_BAR, "true");
        boolean statusBarVisible = Boolean.valueOf(statusBar);
        PositionsStatusBar positionsStatusBar = table.getPositionsStatusBar();
        positionsStatusBar.setVisible(statusBarVisible);

        // Sort keys
        String sortKeys = properties.getProperty(SORT_KEYS);
        // With no saved sort keys, the sorter's current keys remain.
        if (sortKeys == null) {
            return;
        }
        String[] sortKeysArr = sortKeys.split(SEMICOLON);
        List<RowSorter.SortKey> result = new ArrayList<>();
        for (String s : sortKeysArr) {
            String[] data = s.split(COLON);
            index = table.getColumnModel().getColumnIndex(data[0]);
            String sortType = data[1];
            // The order name is parsed before the column check, and only columns found in the view
            // (index above -1) become SortKeys with model indices.
            SortOrder sortOrder = SortOrder.valueOf(sortType);
            if (index > -1) {
                index = table.convertColumnIndexToModel(index);
                RowSorter.SortKey sortKey = new RowSorter.SortKey(index, sortOrder);
                result.add(sortKey);
            }
        }
        table.getRowSorter().setSortKeys(result);
    }

    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);
        // On activation the table is revalidated and repainted so it shows its current size and
        // rows.
        if (isActive) {
            PositionsTable positionsTable = positionsPanel.getTable();
            positionsTable.revalidate();
            positionsTable.repaint();
        }
    }

    public void dispose() {
        PositionsTableModel model = positionsPanel.getTable().getModel();
        // The model is unsubscribed before super.dispose. The null check makes a second dispose
        // skip undecorate, though unsubscribe still runs again.
        model.unsubscribe();

        super.dispose();
        if (decorator != null) {
            decorator.undecorate();
            decorator = null;
            mediator = null;
        }
    }

    public String getSelectedInstrument() {
        // An instrument is returned only for exactly one selected row; zero or several rows, or no
        // Position for the row, give null.
        if (positionsPanel.getTable().getSelectedRowCount() != 1) {
            return null;
        }

        Position selectedPosition = positionsPanel.getTable().getSelectedPosition();
        if (selectedPosition == null) {
            return null;
        }
        return selectedPosition.getInstrument();
    }

    public List<String> getSelectedIds() {
        List<Position> selectedPositions = positionsPanel.getTable().getSelectedPositions();
        // Maps each selected Position to its id, in the order getSelectedPositions returns them.
        return selectedPositions.stream().map(Position::getPositionId).collect(Collectors.toList());

    }

    public boolean hasStatusBar() {
        return true;
    }

    public void setStatusBarVisible(boolean visible) {
        // The status bar is reached through the panel stored in the mediator, which is the same
        // panel set in the constructor.
        mediator.getPositionsPanel().getTable().getPositionsStatusBar().setVisible(visible);
    }

    public boolean isStatusBarVisible() {
        return mediator.getPositionsPanel().getTable().getPositionsStatusBar().isVisible();
    }

    public PositionsTable getPositionsTable() {
        return positionsPanel.getTable();
    }

    public boolean hasToolbar() {
        return true;
    }
}
