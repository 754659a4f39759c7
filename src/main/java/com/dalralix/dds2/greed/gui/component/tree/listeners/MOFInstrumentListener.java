/*
 * Keeps a menu of instrument check boxes in step with the instruments that already have mini
 * panels. Opening the menu takes a fresh snapshot of those instruments, and each item is
 * pre-checked when its instrument is in it. Checking an item either subscribes at once or hands
 * this listener to a disclaimer dialog. Unchecking an item removes the mini panel. The inherited
 * instrument field carries the clicked instrument from the action listener to subscribeInstrument.
 */
package com.dalralix.dds2.greed.gui.component.tree.listeners;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.IFinancialInstrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerDialogProvider;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerUtils;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;

public abstract class MOFInstrumentListener extends InstrumentMenuListener {

    /**
     * Null until the first menuSelected call; it is replaced on every later one.
     */
    private List<Instrument> addedInstruments = null;

    @Override
    public void menuSelected(MenuEvent e) {
        // Taken before delegating, so any items the parent builds during that call can check
        // membership.
        addedInstruments = getAddedInstruments();
        super.menuSelected(e);
    }

    public abstract List<Instrument> getAddedInstruments();

    public abstract void removeMiniPanelByInstruments(String[] instruments);

    public abstract void addMiniPanelByInstruments(String[] instruments);

    @Override
    protected JLocalizableMenuItem createInstrumentItem(IFinancialInstrument instr) {
        JLocalizableMenuItem instrumentItem = new CommonCheckBoxMenuItem(null);
        Instrument instrument = Instrument.fromString(instr.getName());
        // Relies on menuSelected having filled the snapshot, because the field is still null
        // before then.
        instrumentItem.setSelected(addedInstruments.contains(instrument));

        return instrumentItem;
    }

    @Override
    protected ActionListener getActionListener() {
        // Built once and shared by every item.
        if (action == null) {
            action = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Stored in the shared field so that subscribeInstrument can read it.
                    instrument = Instrument.fromString(e.getActionCommand());
                    // Reads the state after the click: checked means add, unchecked means remove.
                    if (((JMenuItem) e.getSource()).isSelected()) {
                        // The combined test must come first, or an instrument that is both exotic
                        // and US CFD would be caught by the exotic-only branch below.
                        if (InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument)
                            && InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
                            DisclaimerUtils.processDisclaimersForUsCfdAndExoticInstrument(MOFInstrumentListener.this);

                        } else if (InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument)) {
                            DisclaimerDialogProvider.instance().getExoticInstrDisclaimerDialog().showDialog(MOFInstrumentListener.this);
                        } else if (InstrumentUtils.isCrypto(instrument)) {
                            DisclaimerDialogProvider.instance().getCryptoDisclaimerDialog().showDialog(MOFInstrumentListener.this);
                        } else if (InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
                            DisclaimerDialogProvider.instance().getNonProfessionalDisclaimerDialog().showDialog(MOFInstrumentListener.this);
                        } else if (InstrumentUtils.isMaximumExposureDisclaimerNeeded(instrument)) {
                            DisclaimerDialogProvider.instance().getMaximumExposureDisclaimerDialog().showDialog(MOFInstrumentListener.this);
                        } else {
                            // Subscribes directly only when none of the disclaimer cases apply.
                            subscribeInstrument();
                        }
                    } else {
                        // The action command is the instrument name, wrapped as a one-element
                        // array.
                        removeMiniPanelByInstruments(new String[]{e.getActionCommand()});
                    }
                }
            };
        }
        return action;
    }

    @Override
    public void subscribeInstrument() {
        super.subscribeInstrument();
        // Runs after the parent's subscription and uses the instrument stored by the action
        // listener.
        addMiniPanelByInstruments(new String[]{instrument.toString()});
    }
}
