/*
 * Base table for the chart data tables: its constructor enables column reordering and
 * multi-interval selection, turns off drops, installs the subclass's renderer for String, Date,
 * Double and Long cells, sets numeric comparators on sortable columns and registers for platform
 * time zone changes. On a zone change it rebuilds the Date column headers from the model and
 * redraws the table.
 */
package com.dalralix.charts.tablebuilder.component.table;

import com.dalralix.api.ITimedData;
import com.dalralix.api.JFTimeZone;
import com.dalralix.charts.tablebuilder.component.table.renderer.AbstractDataTableBackgroundRenderer;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableAnnotatedTable;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableAnnotatedTableModel;
import com.dalralix.dds2.greed.util.ITimeZoneListener;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;
import com.dalralix.ui.components.table.ColumnDescriptor;
import com.dalralix.ui.components.table.CommonTableTransferHandler;

import java.util.Comparator;
import java.util.Date;

import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.table.TableRowSorter;

public abstract class DataTablePresentationAbstractJTable<ColumnBean extends Enum<ColumnBean>, T extends ITimedData>
        extends JLocalizableAnnotatedTable<ColumnBean, T> implements ITimeZoneListener {

    private static final long serialVersionUID = 1L;

    public DataTablePresentationAbstractJTable(final JLocalizableAnnotatedTableModel<ColumnBean, T> tableModel) {
        super(tableModel);
        getTableHeader().setReorderingAllowed(true);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        getDropTarget().setActive(false);
        
        // This calls the subclass getRenderer before the subclass constructor body runs, so
        // subclass fields are still unset at this point; the subclass sets its renderer again.
        setRenderers();

        // Relies on the base table having installed a TableRowSorter before this point.
        @SuppressWarnings("unchecked")
        TableRowSorter<JLocalizableAnnotatedTableModel<?, T>> rowSorter = (TableRowSorter<JLocalizableAnnotatedTableModel<?, T>>)getRowSorter();

        // At construction no column has been moved, so the view index used here equals the model
        // index the sorter expects. Sortable Date columns compare by epoch milliseconds, Double
        // and Long columns by numeric value; any other type keeps the sorter's default comparator.
        for (int i = 0; i < (getColumnCount()); i++) {
            ColumnDescriptor columnDescriptor = tableModel.getColumnDescriptor(i);
            if (columnDescriptor.sortable()) {
                if (columnDescriptor.contentClass() == Date.class) {
                    rowSorter.setComparator(i, Comparator.comparingLong(Date::getTime));
                } else if (columnDescriptor.contentClass() == Double.class) {
                    rowSorter.setComparator(i, Comparator.comparingDouble(Double::doubleValue));
                } else if (columnDescriptor.contentClass() == Long.class) {
                    rowSorter.setComparator(i, Comparator.comparingLong(Long::longValue));
                }
            }
        }

        // Registered last, once sorting is set up, so that updateTimeZone runs when the platform
        // zone changes.
        PlatformTimeZoneManager.add(this);
    }
    
    /**
     * Subclasses cache one renderer: setRenderers, getPattern and setPattern each call this
     * separately, so the pattern read and written belongs to the renderer that draws the cells.
     */
    public abstract AbstractDataTableBackgroundRenderer getRenderer();

    /** Makes getRenderer's renderer the one of the String, Date, Double and Long cells. */
    protected void setRenderers() {
        setDefaultRenderer(String.class, getRenderer());
        setDefaultRenderer(Date.class, getRenderer());
        setDefaultRenderer(Double.class, getRenderer());
        setDefaultRenderer(Long.class, getRenderer());
    }

    public String getPattern() {
        return getRenderer().getPattern();
    }

    public void setPattern(String pattern) {
        getRenderer().setPattern(pattern);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateTimeZone(JFTimeZone tz) {
        JLocalizableAnnotatedTableModel<ColumnBean, T> model = (JLocalizableAnnotatedTableModel<ColumnBean, T>)getModel();
        // Walks view columns and maps each one to its model index, because headers may have been
        // dragged into a new order; Date headers take the model's freshly built name, which
        // carries the new zone.
        for (int i = 0; i < getColumnCount(); i++) {
            int modelI = convertColumnIndexToModel(i);
            ColumnDescriptor cd = model.getColumnDescriptor(modelI);
            if (cd.contentClass() == Date.class) {
                String name = model.getColumnName(modelI);
                getTableHeader().getColumnModel().getColumn(i).setHeaderValue(name);
            }
        }

        getTableHeader().revalidate();
        getTableHeader().repaint();
        // Fires a full data change so that every cell is drawn again.
        model.fireTableDataChanged();
    }
        
    @Override protected TransferHandler createTransferHandler() {
        return new CommonTableTransferHandler();
    }
}
