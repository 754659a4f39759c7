package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * Base of the parameter optimisers: whether a value is required, whether it may be changed, and
 * the listeners told about changes.
 */
public abstract class AbstractOptimizer implements ParameterOptimizer {

    protected final boolean mandatory;
    protected final boolean readOnly;
    private final List<ParameterOptimizerListener> listeners = new CopyOnWriteArrayList<>();

    protected AbstractOptimizer(boolean mandatory, boolean readOnly) {
        this.mandatory = mandatory;
        this.readOnly = readOnly;
    }

    @Override
    public void addOptimizerListener(ParameterOptimizerListener listener) {
        listeners.add(listener);
    }

    protected void fireParametersChanged() {
        for (ParameterOptimizerListener listener : listeners) {
            listener.parametersChanged(this);
        }
    }

    @Override
    public Component getMainControl() {
        return getMainComponent();
    }

    @Override
    public boolean optCompInsideMain() {
        return false;
    }

    /** Starts from an empty container; subclasses add their controls. */
    @Override
    public void layoutOptimizerComponents(JComponent container, Object value) {
        container.removeAll();
    }
}
