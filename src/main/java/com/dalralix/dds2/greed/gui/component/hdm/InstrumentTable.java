/*
 * Shows an InstrumentTableModel as a single-selection table with fixed 40-pixel checkbox columns
 * for Selected, Bid and Ask, a highlighted Instrument column and a wide Description column. One
 * mouse listener sits on both the header and the body. A right click in the Bid or Ask column
 * stores that column in popupColumn and opens a popup, built on first use, that offers Select all
 * or Select none. Choosing an item calls the model's selectAllSelected with popupColumn, which
 * changes only rows whose Selected flag is set. translate refreshes the header texts.
 */
package com.dalralix.dds2.greed.gui.component.hdm;

import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.table.editors.CheckBoxTableCellEditor;
import com.dalralix.ui.components.table.renderers.CheckBoxCellRenderer;
import com.dalralix.ui.components.table.renderers.CheckBoxTableHeaderCellRenderer;
import com.dalralix.ui.components.table.renderers.CommonTableCellRenderer;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Column indexes used here are the model's COLUMN_ constants. Header reordering is turned
 * off, so a view column index from columnAtPoint is also the model column index.
 */
public class InstrumentTable extends JLocalizableTable {

    private static final long serialVersionUID = 7843077546628715290L;

    private CommonPopup menuSelectUnselectAllAsk;
    private CommonMenuItem menuItemSelectAllAsk;
    private CommonMenuItem menuItemSelectNoneAsk;
    private InstrumentTableModel model;

    /**
     * Written by the mouse listener on every right click and read by the menu items when one is
     * chosen, so an item acts on the column of the most recent right click; it holds -1 when that
     * click missed every column.
     */
    private volatile int popupColumn;

    public InstrumentTable(InstrumentTableModel model) {
        super(model);
        this.model = model;
        setup();
    }

    private void setup() {
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
        getTableHeader().setReorderingAllowed(false);
        // Row selection here only governs highlighting: which instruments count as chosen comes
        // from the Selected checkboxes, as the model's getSelectedRows shows.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Column 'Selected'
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_SELECTED).setPreferredWidth(40);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_SELECTED).setMinWidth(40);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_SELECTED).setMaxWidth(40);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_SELECTED).setResizable(false);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_SELECTED).setCellEditor(new CheckBoxTableCellEditor());
        // The same DEFAULT_CHECKBOX_HEADER_COLUMN_ID is handed to the header renderer below, tying
        // this column to the checkbox drawn in its header.
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_SELECTED).setIdentifier(CheckBoxTableHeaderCellRenderer.DEFAULT_CHECKBOX_HEADER_COLUMN_ID);
        final CommonCheckBox checkBox = new CommonCheckBox();
        checkBox.setEnabled(false);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_SELECTED).setHeaderRenderer(new CheckBoxTableHeaderCellRenderer(this, checkBox, CheckBoxTableHeaderCellRenderer.DEFAULT_CHECKBOX_HEADER_COLUMN_ID, false, true, false, true));
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_SELECTED).setCellRenderer(new CheckBoxCellRenderer<Object>());

        // Column 'Instrument'
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_INSTRUMENT).setPreferredWidth(140);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_INSTRUMENT).setMinWidth(140);
        // Instrument cells hold the Instrument object itself, so highlighting is applied here to
        // its toString text; a null value shows as an empty cell.
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_INSTRUMENT).setCellRenderer(new CommonTableCellRenderer() {
            @Override
            protected void setValue(final Object value) {
                setText(value == null ? "" : model.createHighlightedText(value.toString()));
            }
        });
        
        // Column 'Description'
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_INSTRUMENT_NAME).setPreferredWidth(322);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_INSTRUMENT_NAME).setMinWidth(322);

        // Column 'Bid'
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_BID).setPreferredWidth(40);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_BID).setMinWidth(40);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_BID).setMaxWidth(40);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_BID).setResizable(false);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_BID).setCellEditor(new CheckBoxTableCellEditor());
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_BID).setIdentifier("col_bid");
        // The renderer is given COLUMN_SELECTED, the same column the model's isCellEditable checks
        // before it lets Bid or Ask be edited.
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_BID).setCellRenderer(new CheckBoxEnableDisableCellRenderer(InstrumentTableModel.COLUMN_SELECTED));
        // Column 'Ask'
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_ASK).setPreferredWidth(40);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_ASK).setMinWidth(40);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_ASK).setMaxWidth(40);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_ASK).setResizable(false);
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_ASK).setCellEditor(new CheckBoxTableCellEditor());
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_ASK).setIdentifier("col_ask");
        getColumnModel().getColumn(InstrumentTableModel.COLUMN_ASK).setCellRenderer(new CheckBoxEnableDisableCellRenderer(InstrumentTableModel.COLUMN_SELECTED));

        // One listener serves header and body: columnAtPoint reads only the x coordinate, and
        // header and body share x positions, so a header click resolves to the same column as a
        // cell click below it.
        MenuMouseListener mouseListener = new MenuMouseListener();
        getTableHeader().addMouseListener(mouseListener);
        addMouseListener(mouseListener);
    }

    /**
     * Picks the item to show by checking the clicked column's flag on every row whose Selected
     * flag is set, stopping at the first row that lacks it. Example: two selected rows with Ask
     * true and false give isAllSelected false, so on Ask only Select all appears.
     */
    private void showMenu(int columnIdx, MouseEvent e) {

        List<InstrumentRow> selectedRows = model.getSelectedRows();
        boolean isAllSelected = true;
        for (InstrumentRow row : selectedRows) {
            if ((InstrumentTableModel.COLUMN_ASK == columnIdx && !row.getAskSelected()) || (InstrumentTableModel.COLUMN_BID==columnIdx && !row.getBidSelected())) {
                isAllSelected = false;
                break;
            }
        }
            // Exactly one item is visible when at least one row is selected; with no selected rows
            // both are hidden, yet the popup still opens.
            getMenuItemSelectAllAsk().setVisible(!isAllSelected && !selectedRows.isEmpty());
            getMenuItemSelectNoneAsk().setVisible(isAllSelected && !selectedRows.isEmpty());
        CommonPopup popup = getMenuSelectUnselectAllAsk();
        // e.getComponent() is the header or the table, whichever got the click, so the popup opens
        // at the pointer on that component.
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Built once and reused; both items come from their own getters, so these are the same
     * instances whose visibility showMenu toggles.
     */
    private CommonPopup getMenuSelectUnselectAllAsk() {
        if (menuSelectUnselectAllAsk == null) {
            menuSelectUnselectAllAsk = new CommonPopup();
            menuSelectUnselectAllAsk.setBorder(BorderFactory.createEmptyBorder());
            menuSelectUnselectAllAsk.add(getMenuItemSelectAllAsk());
            menuSelectUnselectAllAsk.add(getMenuItemSelectNoneAsk());
        }
        return menuSelectUnselectAllAsk;
    }

    private CommonMenuItem getMenuItemSelectAllAsk() {
        if (menuItemSelectAllAsk == null) {
            menuItemSelectAllAsk = new CommonMenuItem("button.select.all");
            // The listener acts on popupColumn, not on the COLUMN_ASK passed here, so this item covers Bid
            // as well as Ask.
            addMenuActionListener(menuItemSelectAllAsk, true, InstrumentTableModel.COLUMN_ASK);
        }
        return menuItemSelectAllAsk;
    }

    private CommonMenuItem getMenuItemSelectNoneAsk() {
        if (menuItemSelectNoneAsk == null) {
            menuItemSelectNoneAsk = new CommonMenuItem("button.select.none");
            addMenuActionListener(menuItemSelectNoneAsk, false, InstrumentTableModel.COLUMN_ASK);
        }
        return menuItemSelectNoneAsk;
    }

    /**
     * The listener captures selected but reads popupColumn only when fired, so the target column
     * is fixed when the item is chosen, not when it is created.
     */
    private void addMenuActionListener(CommonMenuItem menuItem, final boolean selected, int colIdx) {
        menuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                model.selectAllSelected(selected, popupColumn);
            }
        });
    }

    /**
     * @see com.dalralix.ui.l10n.components.JLocalizableTable#translate()
     */
    public void translate() {
        // The Selected column shows the header checkbox, so it gets no text here.
        this.getTableHeader().getColumnModel().getColumn(InstrumentTableModel.COLUMN_INSTRUMENT).setHeaderValue(LocalizationManager.getText("column.instrument"));
        this.getTableHeader().getColumnModel().getColumn(InstrumentTableModel.COLUMN_INSTRUMENT_NAME).setHeaderValue(LocalizationManager.getText("column.description"));
        this.getTableHeader().getColumnModel().getColumn(InstrumentTableModel.COLUMN_ASK).setHeaderValue(LocalizationManager.getText("column.ask"));
        this.getTableHeader().getColumnModel().getColumn(InstrumentTableModel.COLUMN_BID).setHeaderValue(LocalizationManager.getText("column.bid"));
    }

    /**
     * Uses mouseClicked, so the menu opens after a press and release at the same spot, not on the
     * press alone.
     */
    private class MenuMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent me) {
            if (SwingUtilities.isRightMouseButton(me)) {
                // columnAtPoint returns -1 outside any column. That value, and any column other
                // than Bid or Ask, shows no menu.
                int columnAtPoint = columnAtPoint(me.getPoint());
                // Stored before the Bid/Ask check, so right clicks on other columns also overwrite
                // popupColumn, though they open no menu.
                popupColumn = columnAtPoint;

                if (columnAtPoint == InstrumentTableModel.COLUMN_ASK) {
                    showMenu(InstrumentTableModel.COLUMN_ASK, me);
                } else if (columnAtPoint == InstrumentTableModel.COLUMN_BID) {
                    showMenu(InstrumentTableModel.COLUMN_BID, me);
                }
            }
        }
    }
}
