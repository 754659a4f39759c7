/*
 * Builds a popup menu of check-box instrument items for one chart and reacts to toggles to overlay
 * or remove extra instruments. Each time the popup opens, its items are rebuilt so their check
 * marks match the chart's current instruments, and the chart's first instrument stays disabled.
 * One lazily created listener handles every toggle: unchecking removes the instrument, and
 * checking adds it, up to five. An instrument that is not yet subscribed goes through a disclaimer
 * dialog or a direct subscription first. The clicked instrument is kept in a field, the dialogs
 * are handed this listener, and subscribeInstrument reads that field.
 */
package com.dalralix.dds2.greed.gui.component.chart.buttons;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.IFinancialInstrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.component.IExoticInstrSubscribable;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerDialogProvider;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerUtils;
import com.dalralix.dds2.greed.gui.component.tree.listeners.CurrencyPopupMenuListener;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;

public class ChartInstrumentOverlayPopupMenuListener extends CurrencyPopupMenuListener implements IExoticInstrSubscribable {

    /**
     * Created once in getActionListener and shared by every menu item.
     */
    private ActionListener action;
    /**
     * Last instrument clicked; shared between the action handler and subscribeInstrument.
     */
    Instrument               instrument;
    Integer                  chartId;

    public ChartInstrumentOverlayPopupMenuListener(Integer chartId) {
        this.chartId = chartId;
    }

    public void populateMenu(Container c) {
        populateMenu(c, getInstruments(), getActionListener());
    }

    @Override
    protected ActionListener getActionListener() {
        if (action == null) {
            action = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The clicked item's action command is parsed as the instrument.
                    instrument = Instrument.fromString(e.getActionCommand());
                    // The check box has already toggled when the listener runs, so an unselected
                    // item means the user is removing this instrument.
                    if (!((JMenuItem) e.getSource()).isSelected()) {
                        Instrument[] instruments = DDSChartsControllerImpl.getInstance().getInstruments(chartId);
                        // Index 0 is the chart's main instrument, so it is re-checked and kept
                        // rather than removed.
                        if (instrument.equals(instruments[0])) {
                            ((JMenuItem) e.getSource()).setSelected(true);
                            return;
                        }
                        // Removal is by position in the chart's instrument array; if the
                        // instrument is not found, nothing changes.
                        for (int instrumentIdx = 0; instrumentIdx < instruments.length; instrumentIdx++) {
                            if (instruments[instrumentIdx].equals(instrument)) {
                                DDSChartsControllerImpl.getInstance().removeInstrument(chartId, instrumentIdx);
                                DDSChartsControllerImpl.getInstance().requestFocus(chartId);
                                return;
                            }
                        }
                        return;
                    } else {
                        int instrumentsCount = DDSChartsControllerImpl.getInstance().getInstrumentsCount(chartId);
                        // Caps a chart at five instruments: with 5 already shown, the item is
                        // unchecked again and nothing is added.
                        if (instrumentsCount >= 5) {
                            ((JMenuItem) e.getSource()).setSelected(false);
                            return;
                        }
                    }
                    // Order matters: an instrument both exotic and US CFD gets the combined
                    // disclaimer, then exotic, crypto, US CFD and maximum exposure are tried in
                    // turn, and only if none applies is it subscribed directly.
                    if (!InstrumentSubscriptionUtils.isInstrumentSubscribed(instrument)) {
                        if (InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument)
                                && InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
                            DisclaimerUtils.processDisclaimersForUsCfdAndExoticInstrument(ChartInstrumentOverlayPopupMenuListener.this);
                        } else if (InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument)) {
                            DisclaimerDialogProvider.instance().getExoticInstrDisclaimerDialog().showDialog(ChartInstrumentOverlayPopupMenuListener.this);
                        } else if (InstrumentUtils.isCrypto(instrument)) {
                            DisclaimerDialogProvider.instance().getCryptoDisclaimerDialog().showDialog(ChartInstrumentOverlayPopupMenuListener.this);
                        } else if (InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
                            DisclaimerDialogProvider.instance().getNonProfessionalDisclaimerDialog().showDialog(ChartInstrumentOverlayPopupMenuListener.this);
                        } else if (InstrumentUtils.isMaximumExposureDisclaimerNeeded(instrument)) {
                            DisclaimerDialogProvider.instance().getMaximumExposureDisclaimerDialog().showDialog(ChartInstrumentOverlayPopupMenuListener.this);
                        } else {
                            subscribeInstrument();
                        }
                    }

                    // Reached on every add path, whether a disclaimer was shown, a direct
                    // subscription made, or the instrument was already subscribed.
                    DDSChartsControllerImpl.getInstance().addInstrument(chartId, instrument, null);
                    DDSChartsControllerImpl.getInstance().requestFocus(chartId);
                }
            };
        }
        return action;
    }

    @Override
    protected JLocalizableMenuItem createInstrumentItem(IFinancialInstrument financialInstrument) {
        JLocalizableMenuItem instrumentItem = new CommonCheckBoxMenuItem(null);
        Instrument instrument = Instrument.fromString(financialInstrument.getName());
        Instrument[] instruments = DDSChartsControllerImpl.getInstance().getInstruments(chartId);
        // Checked when the chart already shows this instrument.
        instrumentItem.setSelected(Arrays.asList(instruments).contains(instrument));
        // The chart's first instrument cannot be toggled, which matches the guard in the action
        // handler.
        instrumentItem.setEnabled(instrument.equals(instruments[0]) ? false : true);
        return instrumentItem;
    }

    @Override
    public void subscribeInstrument() {
        // Null until an item has been clicked, in which case nothing is subscribed.
        if (instrument != null) {
            InstrumentSubscriptionUtils.subscribe(Collections.singleton(instrument), false);
        }
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Only popup menus are rebuilt; other event sources are ignored.
        if (!(e.getSource() instanceof JPopupMenu)) {
            return;
        }
        // Old items are cleared so the rebuilt check marks reflect the chart's current
        // instruments.
        removeAllItems(e);

        populateMenu((Container) e.getSource(), getInstruments(), getActionListener());
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // not implemented
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        // not implemented
    }
}
