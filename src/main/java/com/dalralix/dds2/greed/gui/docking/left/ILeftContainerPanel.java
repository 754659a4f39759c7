package com.dalralix.dds2.greed.gui.docking.left;

import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.components.LeftContainerWidgetsHeader;

/**
 * A panel of the left container (instruments, navigator, order entry): its widget, its header
 * and saving its state.
 */
public interface ILeftContainerPanel {

    AbstractWidget getWidget();

    LeftContainerWidgetsHeader getHeader();

    void save();
}
