/*
 * Exposes a price spinner to plugins and computes a default entry price for pending orders by
 * shifting the current price by a stored pip offset. Getters and setters delegate to the
 * PriceSpinner from createComponent, which is already in place when the constructor body aligns it
 * to the right.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.IEngine;
import com.dalralix.api.Instrument;
import com.dalralix.api.plugins.ui.JFPriceSpinner;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.PriceSpinner;
import com.dalralix.dds2.greed.gui.component.PriceSpinnerModel;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JSpinner;
import javax.swing.SwingConstants;

class JFPriceSpinnerImpl extends AbstractJFComponent<JSpinner, PriceSpinner> implements JFPriceSpinner {

    JFPriceSpinnerImpl() {
        component.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected PriceSpinner createComponent() {
        return new PriceSpinner(new PriceSpinnerModel());
    }

    @Override
    public BigDecimal getValue() {
        return component.getValue();
    }

    @Override
    public void setValue(BigDecimal value) {
        component.setValue(value);
    }

    @Override
    public boolean isValidValue() {
        return component.isValidValue();
    }

    @Override
    public BigDecimal getLastValidValue() {
        return component.getLastValidValue();
    }

    @Override
    public void setInstrument(Instrument instrument) {
        component.setInstrument(instrument);
    }

    /**
     * setInstrument must come first, since the instrument is read back from the spinner and
     * dereferenced. The offset is the instrument's pip value times the pip count stored for its
     * instrument type. BUYLIMIT, SELLSTOP and their BYBID/BYASK forms subtract it; any other
     * command adds it. The result is rounded HALF_EVEN to one digit beyond the pip scale. Example:
     * pip value 0.0001, stored offset 10, current 1.10000, BUYLIMIT gives 1.09900; with pip scale
     * 4 the scale is 5.
     */
    @Override
    public void setDefaultEntryPrice(BigDecimal curPrice, IEngine.OrderCommand command) {
        Instrument instrument = component.getInstrument();
        ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        BigDecimal pipsAmount = settingsStorage.restoreEntryOffset(InstrumentsType.getType(instrument));
        BigDecimal pipValueBD = BigDecimal.valueOf(instrument.getPipValue());
        BigDecimal pipsValueAmount = pipValueBD.multiply(pipsAmount);
        BigDecimal defaultEntryPrice = curPrice;
        if (command == IEngine.OrderCommand.BUYLIMIT || command == IEngine.OrderCommand.BUYLIMIT_BYBID ||
            command == IEngine.OrderCommand.SELLSTOP || command == IEngine.OrderCommand.SELLSTOP_BYASK) {
            defaultEntryPrice = defaultEntryPrice.subtract(pipsValueAmount);
        } else {
            defaultEntryPrice = defaultEntryPrice.add(pipsValueAmount);
        }
        component.setValue(defaultEntryPrice.setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN));
    }

}
