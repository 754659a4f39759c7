package com.dalralix.api.indicators;

/**
 * An indicator: describes its inputs, optional inputs and outputs.
 */
public interface IIndicator {

    IndicatorInfo getIndicatorInfo();

    InputParameterInfo getInputParameterInfo(int index);

    OptInputParameterInfo getOptInputParameterInfo(int index);

    OutputParameterInfo getOutputParameterInfo(int index);

    /**
     * Calculates the outputs over the inputs' values; element i of every input and output belongs
     * to the same bar.
     *
     * @param inputs per input its values: a double[] for a DOUBLE or PRICE input, an IBar[] for a
     *            BAR input, all of the same length
     * @param optParams per optional input its value
     * @return per output its values, as long as the inputs: a double[] (NaN where there is no
     *         value yet) for a DOUBLE output, an int[] for an INT one, an IBar[] for a CANDLE one
     */
    Object[] calculate(Object[] inputs, Object[] optParams);
}
