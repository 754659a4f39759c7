package com.dalralix.dds2.greed.gui.l10n.components;

import com.dalralix.ui.components.table.CommonTable;

import java.awt.event.MouseEvent;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Table over a {@link JLocalizableAnnotatedTableModel}: sortable through a row sorter on the model,
 * with column titles localised by the model. Header clicks can be made not to change the sort order,
 * and cell clicks can be made not to select rows.
 */
public class JLocalizableAnnotatedTable<ColumnBean extends Enum<ColumnBean>, Info> extends CommonTable {

    private static final long serialVersionUID = 1L;

    private final boolean consumeRendererEvent;

    public JLocalizableAnnotatedTable(JLocalizableAnnotatedTableModel<ColumnBean, Info> tableModel) {
        this(tableModel, false, false);
    }

    /**
     * @param consumeHeaderEvent   true: clicking a header does not toggle sorting; sort keys set in code stay
     * @param consumeRendererEvent true: mouse presses on cells are consumed and do not change the selection
     */
    public JLocalizableAnnotatedTable(JLocalizableAnnotatedTableModel<ColumnBean, Info> tableModel,
                                      boolean consumeHeaderEvent, boolean consumeRendererEvent) {
        super(tableModel);
        this.consumeRendererEvent = consumeRendererEvent;
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tableModel);
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            sorter.setSortable(i, !consumeHeaderEvent && tableModel.getColumnDescriptor(i).sortable());
        }
        setRowSorter(sorter);
    }

    @Override
    public void processMouseEvent(MouseEvent e) {
        if (consumeRendererEvent && e.getID() == MouseEvent.MOUSE_PRESSED && rowAtPoint(e.getPoint()) >= 0) {
            // BasicTableUI ignores consumed events, so the selection stays as it is.
            e.consume();
        }
        super.processMouseEvent(e);
    }
}
