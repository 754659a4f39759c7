package com.dalralix.api.plugins.ui;

import com.dalralix.api.Instrument;

import java.awt.event.ActionListener;
import java.math.BigDecimal;
import javax.swing.JComponent;

/**
 * An order amount entry in the amount units the user chose for the instrument.
 */
public interface JFOrderAmountPanel extends JFComponent<JComponent>, JFSelectable {

    BigDecimal getValueInMillions();

    BigDecimal getValueInUnits();

    void setValueInUnits(BigDecimal valueInUnits);

    boolean isValidValue();

    void setInstrument(Instrument instrument);

    void addActionListener(ActionListener listener);

    void removeActionListener(ActionListener listener);
}
