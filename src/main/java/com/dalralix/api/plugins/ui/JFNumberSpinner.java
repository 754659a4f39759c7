package com.dalralix.api.plugins.ui;

import java.math.BigDecimal;
import javax.swing.JSpinner;

/**
 * A number spinner.
 */
public interface JFNumberSpinner extends JFComponent<JSpinner> {

    BigDecimal getValue();

    int getIntValue();

    void setValue(BigDecimal value);

    void setValue(int value);

    /** Whether the text typed in is a valid value. */
    boolean isValidValue();

    /** The last valid value, kept while the typed text is not valid. */
    BigDecimal getLastValidValue();
}
