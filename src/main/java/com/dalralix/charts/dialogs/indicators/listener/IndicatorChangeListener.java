package com.dalralix.charts.dialogs.indicators.listener;

import java.awt.Component;

/**
 * Told when the user changed an input or an optional input of the indicator edited in a
 * parameters panel.
 */
public interface IndicatorChangeListener {

    /** Which kind of parameter was changed. */
    enum ParameterType {
        INPUT,
        OPTIONAL
    }

    /**
     * @param source the parameters panel the change was made in
     */
    void indicatorChanged(Component source, ParameterType type);
}
