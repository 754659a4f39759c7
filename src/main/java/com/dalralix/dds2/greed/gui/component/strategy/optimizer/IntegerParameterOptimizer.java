package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

/**
 * A whole-number parameter: its value, or when "optimize" is ticked the values from start to end
 * by step (e.g. 5..9 step 2 tries 5, 7, 9).
 */
public class IntegerParameterOptimizer extends NumberParameterOptimizer {

    public IntegerParameterOptimizer(int value, int maximum, int minimum, boolean mandatory, boolean readOnly) {
        super(Integer.class, value, maximum, minimum, 1, mandatory, readOnly);
    }

    @Override
    public Integer[] getParams() {
        return (Integer[]) super.getParams();
    }
}
