/*
 * Opens a chart for an instrument picked from a currency menu, first routing the pick through a
 * disclaimer when the instrument needs one. Each click stores the instrument in a field, then
 * either passes this listener to a disclaimer dialog or calls subscribeInstrument directly.
 * subscribeInstrument shows a chart for whichever instrument was stored last.
 */
package com.dalralix.dds2.greed.gui.component.tree.listeners;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.IExoticInstrSubscribable;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerDialogProvider;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerUtils;
import com.dalralix.dds2.greed.util.InstrumentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ChartsMenuListener extends CurrencyMenuListener implements IExoticInstrSubscribable {

    /**
     * Set by every click and read by subscribeInstrument, so it is assigned before this listener
     * is handed to any dialog.
     */
    private Instrument instrument;

    @Override
    protected ActionListener getActionListener() {
        // A new listener is built on each call rather than cached.
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                instrument = Instrument.fromString(e.getActionCommand());
                // The checks run in order, so an instrument that is both exotic and a US CFD gets
                // the combined disclaimer handling and never reaches the single-disclaimer
                // branches below. Only an instrument matching none of the cases is charted at
                // once.
                if (InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument) &&
                    InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
                    DisclaimerUtils.processDisclaimersForUsCfdAndExoticInstrument(ChartsMenuListener.this);
                } else if (InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument)) {
                    DisclaimerDialogProvider.instance().getExoticInstrDisclaimerDialog().showDialog(ChartsMenuListener.this);
                } else if (InstrumentUtils.isCrypto(instrument)) {
                    DisclaimerDialogProvider.instance().getCryptoDisclaimerDialog().showDialog(ChartsMenuListener.this);
                } else if (InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
                    DisclaimerDialogProvider.instance().getNonProfessionalDisclaimerDialog().showDialog(ChartsMenuListener.this);
                } else if(InstrumentUtils.isMaximumExposureDisclaimerNeeded(instrument)) {
                	DisclaimerDialogProvider.instance().getMaximumExposureDisclaimerDialog().showDialog(ChartsMenuListener.this);
                } else {
                    subscribeInstrument();
                }
            }
        };
    }

    /**
     * Uses the stored instrument field, so the chart opened is for the most recently clicked menu
     * item.
     */
    @Override
    public void subscribeInstrument() {
        ((JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER))
                .getWorkspaceHelper()
                .showChart(instrument, false);
    }

}
