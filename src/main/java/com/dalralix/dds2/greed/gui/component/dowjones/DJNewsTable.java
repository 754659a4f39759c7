/*
 * A sortable news table bound to a DJNewsTableModelFilter, which is handed a back reference to
 * this table as soon as the superclass is built. The constructor installs one renderer per cell
 * class, builds the initial sort keys from the model's column descriptors, and attaches a popup
 * whose single item clears the filter. setPattern pushes one search string into those renderers
 * and into the model. Column widths come from the descriptors scaled by the current zoom ratio and
 * are reapplied whenever the zoom mode changes. A time zone listener refreshes header titles and
 * cell data on the Swing event thread.
 */
package com.dalralix.dds2.greed.gui.component.dowjones;

import com.dalralix.api.ICalendarMessage;
import com.dalralix.api.INewsMessage;
import com.dalralix.api.JFTimeZone;
import com.dalralix.dds2.greed.gui.component.dowjones.calendar.Country;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableAnnotatedTable;
import com.dalralix.dds2.greed.gui.table.renderers.Link;
import com.dalralix.dds2.greed.util.ITimeZoneListener;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.popup.IPopupDelegate;
import com.dalralix.ui.components.table.ColumnDescriptor;
import com.dalralix.ui.components.table.CommonTableHeaderWithTopBorder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class DJNewsTable<ColumnBean extends Enum<ColumnBean> & IColumn<Info>, Info extends INewsMessage> extends JLocalizableAnnotatedTable<ColumnBean, Info> {
    public static final boolean USE_CELL_RENDERER_BASED_ON_JLABEL = true;
    private final TimeZoneUpdateHandler timeZoneHandler;
       
    /**
     * Consumes neither header nor renderer events.
     */
    public DJNewsTable(DJNewsTableModelFilter<ColumnBean, Info> tableModelFilter) {
        this(tableModelFilter, false, false);
    }
    
    public DJNewsTable(final DJNewsTableModelFilter<ColumnBean, Info> tableModelFilter, boolean consumeHeaderEvent, boolean cunsumeRendererEvent) {
        super(tableModelFilter, consumeHeaderEvent, cunsumeRendererEvent);
        tableModelFilter.setTable(this);
        // setPattern casts each renderer installed here back to its concrete class, so installing
        // a different type for any of these classes would make that cast throw ClassCastException.
        setDefaultRenderer(Date.class, new DateTableCellRenderer());
        setDefaultRenderer(Country.class, new TextTableCellRenderer(SwingConstants.CENTER));
        setDefaultRenderer(Object.class, new TextTableCellRenderer(SwingConstants.CENTER));
        setDefaultRenderer(String.class, new TextTableCellRenderer(SwingConstants.LEFT));
        setDefaultRenderer(Link.class, new LinkTableCellRenderer());
        setDefaultRenderer(ICalendarMessage.Detail.class, new MultiLineDetailsRenderer());
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        // Keys are collected in column order, so the first sortable column becomes the primary
        // key; for example, if only descriptors 1 and 3 are sortable, the keys are (1, order of 1)
        // followed by (3, order of 3).
        for (int i = 0; i < getColumnCount(); i++) {
            ColumnDescriptor columnDescriptor = tableModelFilter.getColumnDescriptor(i);
            if (columnDescriptor.sortable()) {
                sortKeys.add(new RowSorter.SortKey(i, columnDescriptor.sortOrder()));
            }
        }
        // If no column is sortable the list is empty, and rows keep model order.
        getRowSorter().setSortKeys(sortKeys);
        final CommonPopup commonPopup = new CommonPopup();
        // The popup's only entry empties the filter through clearAll.
        CommonMenuItem commonMenuItem = new CommonMenuItem("menu.item.clear");
        commonMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tableModelFilter.clearAll();
            }
        });
        commonPopup.add(commonMenuItem);
        // The same popup instance is reused and shown at each requested position.
        setPopupDelegate(new IPopupDelegate() {
            @Override
            public void maybeShowPopup(Component c, int x, int y) {
                commonPopup.show(c, x, y);
            }
        });        
        // Constructing the handler registers it with PlatformTimeZoneManager, so time zone changes
        // reach this table from this point on.
        timeZoneHandler = new TimeZoneUpdateHandler();
        decorateColumnSizes();
    }
        
    /**
     * Each positive descriptor width is multiplied by the zoom ratio and truncated, so a width of
     * 80 at ratio 1.25 becomes 100. Columns whose width is 0 or less keep their current size. The
     * descriptor index is a model index and is converted to a view index, so a column the user has
     * moved still gets its own width.
     */
    private void decorateColumnSizes() {
        float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        for (int i = 0; i < getColumnCount(); i++) {
            ColumnDescriptor columnDescriptor =  ((DJNewsTableModelFilter<ColumnBean, Info>)getModel()).getColumnDescriptor(i);
            TableColumn column = getColumnModel().getColumn(convertColumnIndexToView(i));
            int columnWidth = columnDescriptor.width();
            if (columnWidth > 0) {
                column.setPreferredWidth((int)(columnWidth * zoomRatio));
                column.setWidth((int)(columnWidth * zoomRatio));
                column.sizeWidthToFit();
            }
        }
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        // Widths are scaled again after the superclass applies the new zoom, so they follow the
        // new ratio.
        decorateColumnSizes();
    }
    
    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new CommonTableHeaderWithTopBorder(getColumnModel());
    }

    /**
     * The same string reaches six renderers and the model filter, so cell highlighting and row
     * filtering always agree on the pattern.
     */
    public void setPattern(final String filter) {
        ((MultiLineDetailsRenderer) getDefaultRenderer(ICalendarMessage.Detail.class)).setPattern(filter);
        ((LinkTableCellRenderer) getDefaultRenderer(Link.class)).setPattern(filter);
        ((TextTableCellRenderer) getDefaultRenderer(Country.class)).setPattern(filter);
        ((TextTableCellRenderer) getDefaultRenderer(Object.class)).setPattern(filter);
        ((DateTableCellRenderer) getDefaultRenderer(Date.class)).setPattern(filter);
        ((TextTableCellRenderer) getDefaultRenderer(String.class)).setPattern(filter);
        DJNewsTableModelFilter.class.cast(getModel()).setPattern(filter);
    }

    private class TimeZoneUpdateHandler implements ITimeZoneListener {
        public TimeZoneUpdateHandler() {
            PlatformTimeZoneManager.add(this);
        }       
        
        @Override
        public void updateTimeZone(JFTimeZone jfTimeZone) {
            // The refresh is queued on the Swing event thread, where header and model changes must
            // be made.
            SwingUtilities.invokeLater(new Runnable() {                
                @Override
                public void run() {
                    JTableHeader header = getTableHeader();
                    // The loop runs over view columns, and each title is re-read from the model by
                    // model index, so time-zone-dependent names match their own columns even after
                    // the user reorders them.
                    for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
                        TableColumn column = header.getColumnModel().getColumn(i);
                        column.setHeaderValue(getModel().getColumnName(column.getModelIndex()));
                    }
                    // The header is laid out and repainted for the new titles, then a full data
                    // change makes every cell, including date cells, render again.
                    header.revalidate();
                    header.repaint();
                    ((AbstractTableModel) getModel()).fireTableDataChanged();
                }
            });            
        }
    }
}
