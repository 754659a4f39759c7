package com.dalralix.dds2.greed.gui.docking.components;

import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.docking.framework.dockable.Dockable;

/**
 * Dockable of the platform: its content is always a widget.
 */
public class ClientDockable extends Dockable {

    @Override
    public AbstractWidget getContent() {
        return (AbstractWidget) super.getContent();
    }

    /**
     * Sets the title shown on the dockable's tab.
     */
    public void setTitle(String title) {
        if (getHeader() != null) {
            getHeader().setTitle(title);
            getHeader().render();
        }
    }
}
