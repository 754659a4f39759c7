package com.dalralix.api.indicators;

/**
 * An indicator: describes its inputs, optional inputs and outputs.
 */
public interface IIndicator {

    IndicatorInfo getIndicatorInfo();

    InputParameterInfo getInputParameterInfo(int index);

    OptInputParameterInfo getOptInputParameterInfo(int index);

    OutputParameterInfo getOutputParameterInfo(int index);
}
