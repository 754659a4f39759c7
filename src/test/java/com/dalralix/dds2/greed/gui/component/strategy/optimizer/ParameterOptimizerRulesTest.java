package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dalralix.api.Configurable;
import com.dalralix.api.IAccount;
import com.dalralix.api.IBar;
import com.dalralix.api.IContext;
import com.dalralix.api.IMessage;
import com.dalralix.api.IStrategy;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizerPreset;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.StrategyParameterCombinator;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;

import org.junit.Test;

/**
 * The values the tester's optimiser tries: a double parameter's range one pass per value, a
 * stored set of numbers comes back as the same range,
 * a fixed-set parameter gives the values ticked, and a reversed range is refused.
 */
public class ParameterOptimizerRulesTest {

    /** A strategy with a money amount and a long count to optimise. */
    public static class AmountStrategy implements IStrategy {
        @Configurable("Amount")
        public double amount = 0.01;
        @Configurable("Count")
        public long count = 3L;

        public void onStart(IContext context) { }
        public void onTick(Instrument instrument, ITick tick) { }
        public void onBar(Instrument instrument, Period period, IBar askBar, IBar bidBar) { }
        public void onMessage(IMessage message) { }
        public void onAccount(IAccount account) { }
        public void onStop() { }
    }

    /**
     * A double parameter ticked in the optimiser's dialog from its value to 0.03 by its value gives
     * one pass per value, exactly; a long parameter keeps its value.
     */
    @Test
    public void doubleParameterGivesOnePassPerValue() throws Exception {
        JDialog dialog = new JDialog();
        ParametersOptimizationPanel panel = new ParametersOptimizationPanel(dialog, new AmountStrategy());
        JCheckBox optimize = null;
        for (Component c : all(panel)) {
            if (optimize == null && c instanceof JCheckBox) {
                optimize = (JCheckBox) c;
            }
        }
        optimize.doClick();
        // the end spinner: after the check box, the start label and spinner, the end label
        ((JSpinner) optimize.getParent().getComponent(4)).setValue(0.03);
        for (Component c : all(panel)) {
            if (c instanceof JButton && LocalizationManager.getText("button.ok").equals(((JButton) c).getText())) {
                ((JButton) c).doClick();
            }
        }
        List<OptimizerPreset> passes = StrategyParameterCombinator.getCombinations(panel.getModalResult().parameters);
        assertEquals(3, passes.size());
        double[] amounts = {0.01, 0.02, 0.03};
        for (int i = 0; i < 3; i++) {
            assertEquals(amounts[i], (Double) passes.get(i).parameterValues.get("amount").getValue(), 0);
            assertEquals(3L, passes.get(i).parameterValues.get("count").getValue());
        }
    }

    private static List<Component> all(Component component) {
        List<Component> found = new ArrayList<>();
        found.add(component);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(all(child));
            }
        }
        return found;
    }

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
