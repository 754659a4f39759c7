package com.dalralix.api.plugins.ui;

import com.dalralix.api.IEngine;
import com.dalralix.api.Instrument;

import java.math.BigDecimal;
import javax.swing.JSpinner;

/**
 * A price spinner that steps by the instrument's pips.
 */
public interface JFPriceSpinner extends JFComponent<JSpinner> {

    BigDecimal getValue();

    void setValue(BigDecimal value);

    boolean isValidValue();

    BigDecimal getLastValidValue();

    void setInstrument(Instrument instrument);

    /**
     * Sets the value a little away from the current price on the side a pending order of that
     * command needs (below for buy limits and sell stops, above for the others).
     */
    void setDefaultEntryPrice(BigDecimal curPrice, IEngine.OrderCommand command);
}
