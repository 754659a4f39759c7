package com.dalralix.api.plugins.ui;

import com.dalralix.api.Instrument;

import java.math.BigDecimal;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Slippage entry in pips with a check box to use it.
 */
public interface JFSlippagePanel extends JFComponent<JComponent> {

    BigDecimal getValue();

    /** Sets the slippage in pips; ignored while the check box is unticked. */
    void setValue(BigDecimal value);

    boolean isValidValue();

    BigDecimal getLastValidValue();

    void setEnabled(boolean enabled);

    void setInstrument(Instrument instrument);

    void addChangeListener(ChangeListener changeListener);

    void removeChangeListener(ChangeListener changeListener);
}
