package com.dalralix.dds2.greed.gui.component.strategy.tab.parameter;

import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;

/**
 * Creates, refreshes and reads the ParameterPanel for one parameter. JFRunnableParamsPanel calls
 * it for each non-hidden parameter and matches panels back by parameter id.
 */
public interface IParameterPanelBuilder {

    /**
     * Builds panel instance for specified Parameter
     * 
     * @param parameter
     *            for which panel should be built
     * @return built panel
     */
    public ParameterPanel buildParameterPanel(ParameterLocal parameter);

    /**
     * Updates panel component with specified parameter value 
     * 
     * @param parameterPanel panel to be updated
     * @param parameter parameter to be used as a new value for specified panel
     */
    public void updateParameterPanel(ParameterPanel parameterPanel, ParameterLocal parameter);

    /**
     * Extracts value from specified panel instance
     */
    public ParameterLocal extractParameterValue(ParameterPanel parameterPanel);
}
