/*
 * Drives a CommonNumberSpinner through the actions in its ActionMap, as keys and arrow buttons do,
 * and checks which values it holds valid.
 */
package com.dalralix.ui.components.spinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The number spinner's bounds and steps, driven as the arrow buttons and keys drive it.
 */
public class CommonNumberSpinnerTest {

    /**
     * Value 5, bounds 1 to 10 and step 0.5, as the tests below bear out.
     */
    private static CommonNumberSpinner spinner() {
        return new CommonNumberSpinner(new CommonSpinnerBigDecimalModel(
            new BigDecimal("5"), new BigDecimal("1"), new BigDecimal("10"), new BigDecimal("0.5")));
    }

    /**
     * Fires the named action directly; modifiers such as SHIFT_MASK reach it as they would from a
     * key press.
     */
    private static void step(CommonNumberSpinner spinner, String action, int modifiers) {
        Action increment = spinner.getActionMap().get(action);
        increment.actionPerformed(new ActionEvent(spinner, ActionEvent.ACTION_PERFORMED, action, modifiers));
    }

    @Test
    public void valuePastMaximumIsRejectedAndStepsGoByTheStep() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CommonNumberSpinner spinner = spinner();

            spinner.setValue(new BigDecimal("11"));
            // 11 is above the maximum of 10, so the value is marked invalid and the last valid
            // value stays 5.
            assertFalse(spinner.isValidValue());
            assertEquals(0, new BigDecimal("5").compareTo(spinner.getLastValidValue()));

            // Stepping from an invalid value starts at the last valid one: 5 plus 0.5 gives 5.5,
            // and the spinner is valid again.
            step(spinner, "increment", 0);
            assertTrue(spinner.isValidValue());
            assertEquals(0, new BigDecimal("5.5").compareTo(spinner.getValue()));

            step(spinner, "decrement", 0);
            step(spinner, "decrement", 0);
            assertEquals(0, new BigDecimal("4.5").compareTo(spinner.getValue()));
        });
    }

    @Test
    public void shiftStepsTenTimesAndStopsAtTheBound() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CommonNumberSpinner spinner = spinner();

            // Shift turns one step into ten: 5 plus 10 times 0.5 reaches the maximum of 10, and
            // the same move down returns to 5.
            step(spinner, "increment", ActionEvent.SHIFT_MASK);
            assertEquals(0, new BigDecimal("10").compareTo(spinner.getValue()));

            step(spinner, "decrement", ActionEvent.SHIFT_MASK);
            assertEquals(0, new BigDecimal("5").compareTo(spinner.getValue()));
        });
    }

    @Test
    public void raisingTheMaximumKeepsAValueBelowTheMinimumInvalid() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CommonNumberSpinner spinner = spinner();

            spinner.setValue(new BigDecimal("0"));
            assertFalse(spinner.isValidValue());

            // 0 is below the minimum of 1, so a larger maximum leaves it invalid, and 5 remains
            // the last valid value.
            spinner.getModel().setMaximum(new BigDecimal("20"));
            assertFalse(spinner.isValidValue());
            assertEquals(0, new BigDecimal("5").compareTo(spinner.getLastValidValue()));
        });
    }
}
