/*
 * Lets the user subscribe or unsubscribe instruments through check box items in a popup that is
 * refilled on every opening. Each item is pre-checked when its instrument is already subscribed.
 * Checking an item records the instrument, then either passes this listener to a disclaimer dialog
 * or subscribes immediately. Unchecking removes the instrument by its action command string. A
 * single lazily created action listener serves every item in every refill.
 */
package com.dalralix.dds2.greed.gui.component.tree.listeners;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.IFinancialInstrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentRemover;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.component.IExoticInstrSubscribable;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerDialogProvider;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerUtils;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class InstrumentPopupMenuListener extends CurrencyPopupMenuListener implements IExoticInstrSubscribable {

    /**
     * Most recently checked instrument. subscribeInstrument reads it, so it must be set before
     * this listener reaches a disclaimer dialog.
     */
    protected Instrument instrument;
    protected ActionListener action;

    @Override
    protected ActionListener getActionListener() {
        // Cached, so popup refills attach the same listener instead of creating new ones.
        if (action == null) {
            action = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    instrument = Instrument.fromString(e.getActionCommand());
                    // The item's state has already been toggled when the action fires, so this is
                    // the state the user just chose.
                    boolean selected = ((JMenuItem) e.getSource()).isSelected();
                    if (selected) {
                        // Order matters: an instrument that is both exotic and a US CFD takes the
                        // combined path first. An instrument with no applicable disclaimer falls
                        // through to an immediate subscribe.
                        if (InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument) &&
                            InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
                            DisclaimerUtils.processDisclaimersForUsCfdAndExoticInstrument(InstrumentPopupMenuListener.this);
                        } else if (InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument)) {
                            DisclaimerDialogProvider.instance().getExoticInstrDisclaimerDialog().showDialog(InstrumentPopupMenuListener.this);
                        } else if (InstrumentUtils.isCrypto(instrument)){
                            DisclaimerDialogProvider.instance().getCryptoDisclaimerDialog().showDialog(InstrumentPopupMenuListener.this);
                        } else if (InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
                            DisclaimerDialogProvider.instance().getNonProfessionalDisclaimerDialog().showDialog(InstrumentPopupMenuListener.this);
                        } else if(InstrumentUtils.isMaximumExposureDisclaimerNeeded(instrument)) {
                            DisclaimerDialogProvider.instance().getMaximumExposureDisclaimerDialog().showDialog(InstrumentPopupMenuListener.this);
                        } else {
                            subscribeInstrument();
                        }
                    } else {
                        // Removal needs no disclaimer and does not update the instrument field.
                        InstrumentRemover.removeInstruments(null, new String[]{e.getActionCommand()});
                    }
                }
            };
        }
        return action;
    }

    @Override
    protected JLocalizableMenuItem createInstrumentItem(IFinancialInstrument financialInstrument) {
        // Checked when the instrument is already subscribed, so the popup shows the current
        // subscription state on each opening.
        JLocalizableMenuItem instrumentItem = new CommonCheckBoxMenuItem(null);

        Instrument instrument = Instrument.fromString(financialInstrument.getName());
        instrumentItem.setSelected(InstrumentSubscriptionUtils.isInstrumentSubscribed(instrument));

        return instrumentItem;
    }

    @Override
    public void subscribeInstrument() {
        // Guards the case where no item has been checked yet and the field is still null.
        if (instrument != null) {
            InstrumentSubscriptionUtils.subscribeAndSelect(instrument);
        }
    }
}
