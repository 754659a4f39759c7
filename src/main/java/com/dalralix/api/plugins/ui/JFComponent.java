package com.dalralix.api.plugins.ui;

import java.awt.Component;
import java.awt.Dimension;

/**
 * A Swing component the platform makes for plugins, in the platform's look.
 *
 * @param <T> the Swing type of the component
 */
public interface JFComponent<T extends Component> {

    T getComponent();

    /** Sets the size, preferred, minimum and maximum size at once. */
    void setAllSizes(Dimension size);
}
