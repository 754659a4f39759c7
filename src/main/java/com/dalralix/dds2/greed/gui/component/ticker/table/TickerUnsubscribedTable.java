/*
 * Shows instruments that are not yet subscribed, with an icon button in column 1 that starts
 * subscribing the instrument of the selected row. A mouse listener sends clicks on that column
 * through an ordered chain of disclaimer checks. It either opens the first matching dialog,
 * passing this table as its IExoticInstrSubscribable target, or calls subscribeInstrument
 * directly. Rendering bolds column 0 using a static cached font, which applyZoomMode clears so it
 * is rebuilt at the new size.
 */
package com.dalralix.dds2.greed.gui.component.ticker.table;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.component.IExoticInstrSubscribable;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerDialogProvider;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerUtils;
import com.dalralix.dds2.greed.gui.component.table.IconButtonCellRenderer;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.table.CommonTable;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class TickerUnsubscribedTable extends CommonTable implements IExoticInstrSubscribable {
    
    /**
     * Static, so every instance shares one bold font; null means the next render rebuilds it.
     */
    private static Font boldFont;

    /**
     * Set by the click listener to the instrument whose button was last clicked.
     */
    Instrument instrument;

    
    public TickerUnsubscribedTable() {
        super(new TickerUnsubscribedTableModel());
        // init columns
        getColumnModel().getColumn(1).setPreferredWidth(24);
        getColumnModel().getColumn(1).setCellRenderer(new IconButtonCellRenderer("button_add_level.png", "tooltip.subscribe.instrument", 2));

        // init subscribe button events
        addMouseListener(new MouseAdapter() {
            
            @Override
            public void mouseClicked(MouseEvent e) {
                int firstSelectedIndex = getColumnModel().getSelectionModel().getMinSelectionIndex();
                int lastSelectedIndex = getColumnModel().getSelectionModel().getMaxSelectionIndex();
                // Reacts only to a single left click while exactly one row is selected and the
                // column selection holds one index; a double click or a multi-row selection does
                // nothing.
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1 && getSelectedRowCount() == 1 && lastSelectedIndex != -1
                    && firstSelectedIndex != -1 && lastSelectedIndex == firstSelectedIndex) {
                    int row = rowAtPoint(e.getPoint());
                    int col = columnAtPoint(e.getPoint());
                    if ((row == -1) || (col == -1)) {
                        return;
                    }
                    // Converts view indices to model indices so a sorted or reordered table still
                    // detects the button column.
                    col = convertColumnIndexToModel(col);
                    row = convertRowIndexToModel(row);
                    if (row < 0) {
                        return;
                    }
                    if (col == 1) {
                        // Takes the instrument from the current selection, not from the clicked
                        // row computed above.
                        instrument = getSelectedInstrument();
                        if (instrument != null) {
                            // The order decides which dialog appears, and the first match wins.
                            // For example, an instrument that is not exotic but is crypto and also
                            // a US CFD gets only the crypto dialog. The US CFD check here runs
                            // only after the exotic check passes, because && short-circuits.
                            if (checkForExoticInstrumentAcceptance(instrument) && InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
                                DisclaimerUtils.processDisclaimersForUsCfdAndExoticInstrument(TickerUnsubscribedTable.this);
                            } else if (checkForExoticInstrumentAcceptance(instrument)) {
                                DisclaimerDialogProvider.instance().getExoticInstrDisclaimerDialog().showDialog(TickerUnsubscribedTable.this);
                            } else if (checkForCryptoInstrumentAcceptance(instrument)) {
                                DisclaimerDialogProvider.instance().getCryptoDisclaimerDialog().showDialog(TickerUnsubscribedTable.this);
                            } else if (InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)){
                                DisclaimerDialogProvider.instance().getNonProfessionalDisclaimerDialog().showDialog(TickerUnsubscribedTable.this);
                            } else if (InstrumentUtils.isMaximumExposureDisclaimerNeeded(instrument)) {
                                DisclaimerDialogProvider.instance().getMaximumExposureDisclaimerDialog().showDialog((IExoticInstrSubscribable) TickerUnsubscribedTable.this);
                            } else {
                                // Only reached when no disclaimer applies, so subscription happens
                                // with no dialog.
                                subscribeInstrument();
                            }
                        }
                    }
                }
            }
            
        });
        
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
    }
    
    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        // Clears the cached bold font so prepareRenderer rebuilds it from the zoomed cell font
        // size.
        boldFont = null;
    }
    
    @Override
    public TickerUnsubscribedTableModel getModel() {
        return (TickerUnsubscribedTableModel) super.getModel();
    }
    
    
    
    public Instrument getSelectedInstrument() {
        // Maps the selected view row to its model row, so sorting does not return the wrong
        // instrument.
        return getModel().getInstrumentAt(convertRowIndexToModel(getSelectedRow()));
    }
    
    
    
    
    public void clearInstruments() {
        getModel().clearInstruments();
    }
    

    @Override
    public void subscribeInstrument() {
        // Reads the selection at call time rather than the instrument field.
        InstrumentSubscriptionUtils.subscribeAndSelect(getSelectedInstrument());
    }
    
    
    
    private boolean checkForExoticInstrumentAcceptance(Instrument instrument) {
        // Returns false when the manager instance is absent, so the chain falls through to the
        // crypto and later checks.
        if (InstrumentAvailabilityManager.getInstance() != null && InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument)) {
            return true;
        }
        return false;
    }
    
    private boolean checkForCryptoInstrumentAcceptance(Instrument instrument) {
        if (InstrumentUtils.isCrypto(instrument)) {
            return true;
        }
        return false;
    }
    
    
    
    
    
    
    
    
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        final Component cell = super.prepareRenderer(renderer, row, column);
        JLabel label = (JLabel) cell;        
        // Built once from the first rendered cell's family and size in bold, then reused by every
        // cell until cleared.
        if (boldFont == null) {
            final Font currentFont = cell.getFont();
            boldFont = UICoreServiceProvider.getAppearanceThemeManager().getCachedFont(currentFont.getFamily(), Font.BOLD, currentFont.getSize());
        }
        // Column 0 is always bold; its colour shows selection. The scan compares view rows, since
        // both row and getSelectedRows use view indices.
        if (column == 0) {
            boolean isSelectedRow = false;
            int[] rows = getSelectedRows();
            for (int r : rows) {
                if (r == row) {
                    isSelectedRow = true;
                    break;
                }
            }
            cell.setFont(boldFont);
            if (isSelectedRow) {
                // Selected rows use the default button foreground and other rows the disabled one.
                label.setForeground(UIManager.getColor("CommonButton.defaultFG"));
            } else {
                label.setForeground(UIManager.getColor("CommonButton.defaultDisabledFG"));
            }
        }
        return cell;
    }

}
