/*
 * Shows a context popup listing the amount units available for the current instrument category,
 * with the unit in use pre-selected. When the user picks a unit, the stored amount and max amount
 * are converted from the old unit's lot to the new unit's lot and saved along with the new unit,
 * and a GUI-defaults refresh is then published on the event thread. Subclasses supply the
 * instrument category and can block the popup through canShowPopupNow.
 */
package com.dalralix.dds2.greed.gui.docking.listener;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.UpdateGuiDefaultsAction;
import com.dalralix.dds2.greed.gui.AmountUnits;
import com.dalralix.dds2.greed.gui.CfdUnits;
import com.dalralix.dds2.greed.gui.CryptoUnits;
import com.dalralix.dds2.greed.gui.ForexUnits;
import com.dalralix.dds2.greed.gui.GoldUnits;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.SilverUnits;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.popup.CommonRadioButtonMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;

public abstract class AmountLabelMouseListener extends MouseAdapter {

    /**
     * Both press and release are checked because Swing platforms differ on which of the two events
     * reports isPopupTrigger.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    /**
     * The checks run in order: a non-trigger event, a veto from the subclass, or a null category
     * each return before any popup is built.
     */
    protected void maybeShowPopup(final MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        if (!canShowPopupNow()) {
            return;
        }
        final InstrumentsType instrumentsType = getCurrentInstrumentType();
        if (instrumentsType == null) {
            return;
        }
        showPopup(instrumentsType, e);
    }

    protected void showPopup(final InstrumentsType instrumentsType, final MouseEvent e) {
        AmountUnits[] amountUnits = null;

        // Picks the fixed unit list for the category, and its entries become the popup's radio
        // items.
        switch (instrumentsType) {
            case FX_CCY:
                amountUnits = ForexUnits.VALUES;
                break;
            case CFD:
                amountUnits = CfdUnits.VALUES;
                break;
            case GOLD:
                amountUnits = GoldUnits.VALUES;
                break;
            case SILVER:
                amountUnits = SilverUnits.VALUES;
                break;
            case CRYPTO:
                amountUnits = CryptoUnits.VALUES;
                break;
        }

        final CommonPopup popup = new CommonPopup();
        // Read once when the popup is built, so every item's handler converts from this unit's
        // lot, even if settings change while the popup is open.
        final IAmountUnits selectedAmountUnit = LotAmountChanger.getAmountUnits(instrumentsType);

        ButtonGroup buttonGroup = new ButtonGroup();
        for (final AmountUnits amountUnit : amountUnits) {
            CommonRadioButtonMenuItem menuItem = new CommonRadioButtonMenuItem(amountUnit.getTitle());
            // Compared by identity, so only the exact constant returned for the current setting is
            // shown as checked.
            menuItem.setSelected(amountUnit == selectedAmountUnit);
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                    if (storage != null) {
                        // Both values are converted between the same pair of lots so that the
                        // amount and its maximum stay consistent after the unit switch.
                        BigDecimal newValue = LotAmountChanger.calculateAmountForDifferentLot(storage.restoreAmount(instrumentsType), selectedAmountUnit.getLot(), amountUnit.getLot());
                        BigDecimal newMaxValue = LotAmountChanger.calculateAmountForDifferentLot(storage.restoreMaxAmount(instrumentsType), selectedAmountUnit.getLot(), amountUnit.getLot());

                        //saving updated values
                        storage.saveAmountUnit(amountUnit, instrumentsType);
                        // The converted values are narrowed to float because that is the type the
                        // storage save calls take.
                        storage.saveAmount(newValue.floatValue(), instrumentsType);
                        storage.saveMaxAmount(newMaxValue.floatValue(), instrumentsType);

                        //refreshing settings
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                CommonContext.setConfig(CommonContext.BACKEND_SETTINGS_UPDATED, false);

                                // Here `this` is the anonymous Runnable, which is passed as the
                                // action's argument.
                                UpdateGuiDefaultsAction updateGuiDefaultsAction = new UpdateGuiDefaultsAction(this);
                                GreedContext.publishEvent(updateGuiDefaultsAction);
                            }
                        });
                    }
                    // The popup is hidden even when no settings storage is available, in which
                    // case nothing is saved.
                    popup.setVisible(false);
                }
            });

            popup.add(menuItem);
            // Grouping makes the items mutually exclusive, so checking one unchecks the others.
            buttonGroup.add(menuItem);
        }

        // The popup opens at the click point, in the coordinates of the component that received
        // the event.
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Returning null stops the popup from appearing.
     */
    protected abstract InstrumentsType getCurrentInstrumentType();

    /** Checks if popup can be shown. Default implementation always true. */
    protected boolean canShowPopupNow() {
        return true;
    }
}
