/*
 * Checks that clear empties the text field of a CommonSpinner built on a date model.
 */
package com.dalralix.ui.components.spinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The spinner's own text field, as built for a date model.
 */
public class CommonSpinnerTest {

    @Test
    public void clearBlanksTheField() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CommonSpinner spinner = new CommonSpinner(new SpinnerDateModel());
            // A default SpinnerDateModel holds the current date, so the field starts with text.
            assertFalse(spinner.getFormattedTextField().getText().isEmpty());

            spinner.clear();
            assertEquals("", spinner.getFormattedTextField().getText());
        });
    }
}
