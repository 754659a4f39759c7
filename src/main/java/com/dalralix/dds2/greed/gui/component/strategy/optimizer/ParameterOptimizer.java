package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * The editor of one strategy parameter in the optimisation dialog: the plain value (main
 * component) and the controls choosing the values the optimiser tries.
 */
public interface ParameterOptimizer {

    /** The control showing the value. */
    Component getMainComponent();

    /** The control a label points at (the main component unless said otherwise). */
    Component getMainControl();

    /** Lays the optimisation controls out into the container. */
    void layoutOptimizerComponents(JComponent container, Object value);

    /** True when the optimisation controls are part of the main component already. */
    boolean optCompInsideMain();

    /** @throws CommitErrorException when the values entered can't be used */
    void validateParams() throws CommitErrorException;

    /** The values to try; null when none was chosen. */
    Object[] getParams();

    /** Shows these values as the ones to try. */
    void setParams(Object[] values);

    /** How many values will be tried. */
    long getParamsNumber();

    void addOptimizerListener(ParameterOptimizerListener listener);
}
