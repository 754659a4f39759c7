/*
 * Wraps an instrument picker widget as a plug-in JFInstrumentComboBox and hands selection, panel
 * linking and action listeners straight to it. The superclass constructor gets the widget from
 * createComponent, which subclasses may override to supply a different CurrencyPairComboBoxBig.
 * This constructor then preselects the instrument LotAmountChanger currently reports.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.Instrument;
import com.dalralix.api.plugins.ui.JFInstrumentComboBox;
import com.dalralix.dds2.greed.gui.component.widget.instant.CurrencyPairComboBoxBig;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * JFInstrumentComboBox implementation
 */
class JFInstrumentComboBoxImpl
                    extends AbstractJFComponent<JComponent, CurrencyPairComboBoxBig>
                    implements JFInstrumentComboBox {
    
    /**
     * Runs after the superclass has created the widget, so component is already set here.
     */
    JFInstrumentComboBoxImpl() {
        component.setSelectedInstrument(LotAmountChanger.getSelectedInstrument());
    }

    @Override
    protected CurrencyPairComboBoxBig createComponent() {
        return new CurrencyPairComboBoxBig(-1L);
    }

    public Instrument getSelectedInstrument() {
        return component.getSelectedInstrument();
    }

    public void setSelectedInstrument(Instrument instrument) {
        component.setSelectedInstrument(instrument);
    }

    /**
     * Reports the widget's own linking flag; this wrapper stores no state of its own.
     */
    public boolean isLinkedWithOtherPanels() {
        return component.isLinkedWithOtherPanels();
    }

    public void setLinkedWithOtherPanels(boolean linkedWithOtherPanels) {
        component.setLinkedWithOtherPanels(linkedWithOtherPanels);
    }

    public void addActionListener(ActionListener listener) {
        component.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        component.removeActionListener(listener);
    }

}
