package com.dalralix.ui.components;

import java.awt.Dimension;

/**
 * A kit component with a fixed size given at the standard zoom; the component scales it by the
 * current zoom ratio and again on each zoom change.
 */
public interface CommonUIComponent {

    void setAllSizes(Dimension size);
}
