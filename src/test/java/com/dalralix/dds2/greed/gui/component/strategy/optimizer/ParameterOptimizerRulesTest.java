package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dalralix.api.OfferSide;

import org.junit.Test;

/**
 * The values the tester's optimiser tries: a stored set of numbers comes back as the same range,
 * a fixed-set parameter gives the values ticked, and a reversed range is refused.
 */
public class ParameterOptimizerRulesTest {

    @Test
    public void storedNumbersComeBackAsTheirRange() throws Exception {
        IntegerParameterOptimizer optimizer = new IntegerParameterOptimizer(10, 100, 1, true, false);
        assertArrayEquals(new Integer[] {10}, optimizer.getParams());

        optimizer.setParams(new Object[] {9, 5, 7});
        assertArrayEquals(new Integer[] {5, 7, 9}, optimizer.getParams());
        assertEquals(3, optimizer.getParamsNumber());
        optimizer.validateParams();
    }

    @Test
    public void reversedRangeIsRefused() {
        IntegerParameterOptimizer optimizer = new IntegerParameterOptimizer(10, 100, 1, true, false);
        optimizer.setParams(new Object[] {30, 40});
        javax.swing.JPanel container = new javax.swing.JPanel();
        optimizer.layoutOptimizerComponents(container, null);
        // the start spinner follows the check box and its label
        ((javax.swing.JSpinner) container.getComponent(2)).setValue(50);
        try {
            optimizer.validateParams();
            fail("start after end must be refused");
        } catch (CommitErrorException expected) {
            assertEquals("optimizer.dialog.error.value.range.is.required", expected.getMessageKey());
        }
    }

    @Test
    public void fixedSetGivesTheTickedValuesOrNoneWhenEmpty() {
        ArrayParameterOptimizer optimizer = new ArrayParameterOptimizer(OfferSide.values(), OfferSide.BID, true, false);
        assertArrayEquals(new Object[] {OfferSide.BID}, optimizer.getParams());
        optimizer.setParams(new Object[] {OfferSide.ASK, OfferSide.BID});
        assertEquals(2, optimizer.getParamsNumber());

        ArrayParameterOptimizer empty = new ArrayParameterOptimizer(new Object[0], null, true, false);
        assertNull(empty.getParams());
    }
}
