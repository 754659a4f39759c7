/*
 * Supplies the menu items and click handling for the instrument popup, on top of
 * CurrencyPopupMenuListener. Each item click is passed to the given consumer through a listener
 * that is built lazily. When the selectable flag is set, items are check boxes ticked from the
 * selected set; otherwise they are plain menu items. In selectable mode the set is read without a
 * null check, so setSelectedInstruments must be called before any item is built.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.IFinancialInstrument;
import com.dalralix.dds2.greed.gui.component.tree.listeners.CurrencyPopupMenuListener;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.function.Consumer;

public class InstrumentChooser extends CurrencyPopupMenuListener {

    protected ActionListener action;
    private final Consumer<ActionEvent> instrumentEventConsumer;
    private final boolean isSelectable;
    private Set<Instrument> selectedInstruments;

    public InstrumentChooser(
        Consumer<ActionEvent> instrumentEventConsumer,
        boolean isSelectable
    ) {
        this.instrumentEventConsumer = instrumentEventConsumer;
        this.isSelectable = isSelectable;
    }

    @Override
    protected ActionListener getActionListener() {
        // The listener is built on first use and reused after that. If setAction runs before the
        // first call, that listener is returned instead, and the consumer is bypassed.
        if (action == null) {
            action = e -> instrumentEventConsumer.accept(e);
        }
        return action;
    }

    @Override
    protected JLocalizableMenuItem createInstrumentItem(IFinancialInstrument financialInstrument) {
        // The one-argument form always routes through the flag given to the constructor.
        return createInstrumentItem(financialInstrument, isSelectable);
    }

    @Override
    protected JLocalizableMenuItem createInstrumentItem(IFinancialInstrument financialInstrument, boolean isSelectable) {
        if (isSelectable) {
            JLocalizableMenuItem instrumentMenuItem = new CommonCheckBoxMenuItem(null);
            // The tick depends on equality with the members of the shared set, which the owning
            // box keeps to the one current instrument.
            instrumentMenuItem.setSelected(selectedInstruments.contains(financialInstrument));
            return instrumentMenuItem;
        }
        return new CommonMenuItem();
    }

    public ActionListener getAction() {
        return action;
    }

    public void setAction(ActionListener action) {
        this.action = action;
    }

    public Set<Instrument> getSelectedInstruments() {
        return selectedInstruments;
    }

    public void setSelectedInstruments(Set<Instrument> selectedInstruments) {
        this.selectedInstruments = selectedInstruments;
    }
}
