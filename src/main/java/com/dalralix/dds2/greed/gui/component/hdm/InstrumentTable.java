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
 * Column indexes 0 to 4 used here match the model's COLUMN_ constants. Header reordering is turned
 * off, so a view column index from columnAtPoint is also the model column index.
 */
public class InstrumentTable extends JLocalizableTable {

    private static final long serialVersionUID = 7843077546628715290L;

    private CommonPopup menuSelectUnselectAllAsk;
    private CommonMenuItem menuItemSelectAllAsk;
    private CommonMenuItem menuItemSelectNoneAsk;
    private InstrumentTableModel model;

    /**
     * Holds the column under the last right click. The menu actions read it when chosen, so the
     * one popup serves both Bid and Ask.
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
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Column 'Selected'
        getColumnModel().getColumn(0).setPreferredWidth(40);
        getColumnModel().getColumn(0).setMinWidth(40);
        getColumnModel().getColumn(0).setMaxWidth(40);
        getColumnModel().getColumn(0).setResizable(false);
        getColumnModel().getColumn(0).setCellEditor(new CheckBoxTableCellEditor());
        // The header checkbox renderer finds its column by this identifier, so the identifier must
        // match the one passed to the renderer below.
        getColumnModel().getColumn(0).setIdentifier(CheckBoxTableHeaderCellRenderer.DEFAULT_CHECKBOX_HEADER_COLUMN_ID);
        final CommonCheckBox checkBox = new CommonCheckBox();
        checkBox.setEnabled(false);
        getColumnModel().getColumn(0).setHeaderRenderer(new CheckBoxTableHeaderCellRenderer(this, checkBox, CheckBoxTableHeaderCellRenderer.DEFAULT_CHECKBOX_HEADER_COLUMN_ID, false, true, false, true));
        getColumnModel().getColumn(0).setCellRenderer(new CheckBoxCellRenderer<Object>());

        // Column 'Instrument'
        getColumnModel().getColumn(1).setPreferredWidth(140);
        getColumnModel().getColumn(1).setMinWidth(140);
        getColumnModel().getColumn(1).setCellRenderer(new CommonTableCellRenderer() {
            @Override
            protected void setValue(final Object value) {
                // Null renders as empty text. Other values go through the model's highlighting, so
                // the text may come back as HTML.
                setText(value == null ? "" : model.createHighlightedText(value.toString()));
            }
        });
        
        // Column 'Description'
        getColumnModel().getColumn(2).setPreferredWidth(322);
        getColumnModel().getColumn(2).setMinWidth(322);

        // Column 'Bid'
        getColumnModel().getColumn(3).setPreferredWidth(40);
        getColumnModel().getColumn(3).setMinWidth(40);
        getColumnModel().getColumn(3).setMaxWidth(40);
        getColumnModel().getColumn(3).setResizable(false);
        getColumnModel().getColumn(3).setCellEditor(new CheckBoxTableCellEditor());
        getColumnModel().getColumn(3).setIdentifier("col_bid");
        getColumnModel().getColumn(3).setCellRenderer(new CheckBoxEnableDisableCellRenderer(0));
        // Column 'Ask'
        getColumnModel().getColumn(4).setPreferredWidth(40);
        getColumnModel().getColumn(4).setMinWidth(40);
        getColumnModel().getColumn(4).setMaxWidth(40);
        getColumnModel().getColumn(4).setResizable(false);
        getColumnModel().getColumn(4).setCellEditor(new CheckBoxTableCellEditor());
        getColumnModel().getColumn(4).setIdentifier("col_ask");
        getColumnModel().getColumn(4).setCellRenderer(new CheckBoxEnableDisableCellRenderer(0));

        // The same listener goes on the header and on the body, so a right click on either opens
        // the menu.
        MenuMouseListener mouseListener = new MenuMouseListener();
        getTableHeader().addMouseListener(mouseListener);
        addMouseListener(mouseListener);
    }

    /**
     * Shows "select none" when every selected row already has this column's box checked, and
     * "select all" otherwise. With no selected rows, both items are hidden.
     */
    private void showMenu(int columnIdx, MouseEvent e) {

        List<InstrumentRow> selectedRows = model.getSelectedRows();
        boolean isAllSelected = true;
        for (InstrumentRow row : selectedRows) {
            if ((4 == columnIdx && !row.getAskSelected()) || (3==columnIdx && !row.getBidSelected())) {
                isAllSelected = false;
                break;
            }
        }
            getMenuItemSelectAllAsk().setVisible(!isAllSelected && !selectedRows.isEmpty());
            getMenuItemSelectNoneAsk().setVisible(isAllSelected && !selectedRows.isEmpty());
        CommonPopup popup = getMenuSelectUnselectAllAsk();
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Built once, on first use. Both items are added to this single popup, and later calls return
     * the same instance.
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
            // The listener acts on popupColumn, not on the 4 passed here, so this item covers Bid
            // as well as Ask.
            addMenuActionListener(menuItemSelectAllAsk, true, 4);
        }
        return menuItemSelectAllAsk;
    }

    private CommonMenuItem getMenuItemSelectNoneAsk() {
        if (menuItemSelectNoneAsk == null) {
            menuItemSelectNoneAsk = new CommonMenuItem("button.select.none");
            addMenuActionListener(menuItemSelectNoneAsk, false, 4);
        }
        return menuItemSelectNoneAsk;
    }

    private void addMenuActionListener(CommonMenuItem menuItem, final boolean selected, int colIdx) {
        menuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Reads popupColumn when the item is chosen, so the action applies to whichever
                // column was right-clicked last.
                model.selectAllSelected(selected, popupColumn);
            }
        });
    }

    /**
     * @see com.dalralix.ui.l10n.components.JLocalizableTable#translate()
     */
    public void translate() {
        // Column 0 shows the header checkbox, so it gets no text here.
        this.getTableHeader().getColumnModel().getColumn(1).setHeaderValue(LocalizationManager.getText("column.instrument"));
        this.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(LocalizationManager.getText("column.description"));
        this.getTableHeader().getColumnModel().getColumn(4).setHeaderValue(LocalizationManager.getText("column.ask"));
        this.getTableHeader().getColumnModel().getColumn(3).setHeaderValue(LocalizationManager.getText("column.bid"));
    }

    private class MenuMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent me) {
            if (SwingUtilities.isRightMouseButton(me)) {
                // columnAtPoint returns -1 outside any column. That value, and any column other
                // than 3 or 4, shows no menu.
                int columnAtPoint = columnAtPoint(me.getPoint());
                popupColumn = columnAtPoint;

                if (columnAtPoint == 4) {
                    showMenu(4, me);
                } else if (columnAtPoint == 3) {
                    showMenu(3, me);
                }
            }
        }
    }
}
