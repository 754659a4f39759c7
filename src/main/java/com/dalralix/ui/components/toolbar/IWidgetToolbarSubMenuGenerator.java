package com.dalralix.ui.components.toolbar;

import java.awt.Container;

/**
 * Fills a toolbar entry's sub-menu (in the "More" menu) when it is opened.
 */
public interface IWidgetToolbarSubMenuGenerator {

    void generateSubMenu(Container container);
}
