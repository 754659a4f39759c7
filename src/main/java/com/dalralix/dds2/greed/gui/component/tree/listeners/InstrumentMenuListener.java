/*
 * Lets the user subscribe or unsubscribe instruments through check box items in a currency menu.
 * Each item starts checked when its instrument is already subscribed. A click that checks an item
 * stores the instrument and either passes this listener to the matching disclaimer dialog or
 * subscribes at once. A click that unchecks it removes the instrument by its action command name.
 * One action listener is created lazily and shared by all items.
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

public class InstrumentMenuListener extends CurrencyMenuListener implements IExoticInstrSubscribable {

    /**
     * Last instrument clicked. subscribeInstrument acts on it, so a dialog given this listener
     * works with the instrument set just before the dialog was shown.
     */
    protected Instrument instrument;
    protected ActionListener action;

    @Override
    protected ActionListener getActionListener() {
        // Created once and reused, so items built by later calls all get the same listener.
        if (action == null) {
            action = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    instrument = Instrument.fromString(e.getActionCommand());
                    // For a check box item, Swing has already toggled the state when the action
                    // fires, so true means the user just checked it.
                    boolean selected = ((JMenuItem) e.getSource()).isSelected();
                    if (selected) {
                        // Exotic plus US CFD is tested first. Only an instrument that matches none
                        // of the disclaimer cases is subscribed without a dialog.
                        if (InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument) &&
                            InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
                            DisclaimerUtils.processDisclaimersForUsCfdAndExoticInstrument(InstrumentMenuListener.this);
                        } else if (InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument)) {
                            DisclaimerDialogProvider.instance().getExoticInstrDisclaimerDialog().showDialog(InstrumentMenuListener.this);
                        } else if (InstrumentUtils.isCrypto(instrument)){
                            DisclaimerDialogProvider.instance().getCryptoDisclaimerDialog().showDialog(InstrumentMenuListener.this);
                        } else if (InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
                            DisclaimerDialogProvider.instance().getNonProfessionalDisclaimerDialog().showDialog(InstrumentMenuListener.this);
                        } else if(InstrumentUtils.isMaximumExposureDisclaimerNeeded(instrument)) {
                            DisclaimerDialogProvider.instance().getMaximumExposureDisclaimerDialog().showDialog(InstrumentMenuListener.this);
                        } else {
                            subscribeInstrument();
                        }
                    } else {
                        // Unchecking bypasses the disclaimers and the instrument field. The raw
                        // action command string is passed as the only name to remove.
                        InstrumentRemover.removeInstruments(null, new String[]{e.getActionCommand()});
                    }
                }
            };
        }
        return action;
    }

    @Override
    protected JLocalizableMenuItem createInstrumentItem(IFinancialInstrument financialInstrument) {
        // The initial check state mirrors the current subscription, so a click flips it relative
        // to that.
        JLocalizableMenuItem instrumentItem = new CommonCheckBoxMenuItem(null);

        Instrument instrument = Instrument.fromString(financialInstrument.getName());
        instrumentItem.setSelected(InstrumentSubscriptionUtils.isInstrumentSubscribed(instrument));

        return instrumentItem;
    }

    @Override
    public void subscribeInstrument() {
        // Null until the first checking click.
        if (instrument != null) {
            InstrumentSubscriptionUtils.subscribeAndSelect(instrument);
        }
    }
}
