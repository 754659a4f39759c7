/*
 * Exposes an OrderTimeLimitationComboPanel as a plug-in JFOrderTimeLimitationPanel, with every
 * method delegating to that panel. The superclass constructor creates it through createComponent
 * for the instruments type LotAmountChanger currently reports. setInstrument later switches it to
 * the type of a given instrument.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.Instrument;
import com.dalralix.api.plugins.ui.JFOrderTimeLimitationPanel;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.dialog.components.OrderTimeLimitationComboPanel;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;

import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * JFOrderTimeLimitationPanel implementation
 */
class JFOrderTimeLimitationPanelImpl
                    extends AbstractJFComponent<JPanel, OrderTimeLimitationComboPanel>
                    implements JFOrderTimeLimitationPanel {

    @Override
    protected OrderTimeLimitationComboPanel createComponent() {
        // Only the instruments type is supplied; the other four constructor arguments are passed
        // as null.
        return new OrderTimeLimitationComboPanel(null, LotAmountChanger.getCurrentInstrumentsType(),
                        null, null, null);
    }

    /**
     * Returns the panel's boxed Long unchanged; the wrapper supplies no default.
     */
    public Long getTimeValue() {
        return component.getTimeValue();
    }

    public void setInstrument(Instrument instrument) {
        component.setInstrumentsType(InstrumentsType.getType(instrument));
    }

    public void setSelectable(boolean selectable) {
        component.setSelectable(selectable);
    }

    public boolean isSelected() {
        return component.isSelected();
    }

    public void setSelected(boolean selected) {
        component.setSelected(selected);
    }

    public void addSelectableItemListener(ItemListener itemListener) {
        component.addSelectableItemListener(itemListener);
    }

    public void removeSelectableItemListener(ItemListener itemListener) {
        component.removeSelectableItemListener(itemListener);
    }

}
