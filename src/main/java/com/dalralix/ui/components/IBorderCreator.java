package com.dalralix.ui.components;

import javax.swing.border.Border;

/**
 * Builds a component's border anew, so a theme or zoom change can rebuild it with current values.
 */
public interface IBorderCreator {

    Border createBorder();
}
