package com.dalralix.dds2.greed.gui.component.strategy.tab.parameter;

import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;

import java.util.List;

public interface IJFRunnableParamsPanel {

    /**
     * Returns parameter values taken from the ParameterPanels contained in this component
     */
    List<ParameterLocal> getParameters();

    /**
     * Pushes the given values into the panels whose parameter ids match.
     */
    public void updateParameters(List<ParameterLocal> parameters);

}
