package com.dalralix.dds2.greed.gui.docking.popup;

import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;

import javax.swing.JPopupMenu;

/**
 * Tab popup of a plugin widget: the common items, plus the group menu when the plugin's widget
 * can be grouped with others.
 */
public class PluginDockablePopupMenuBuilder extends DockablePopupMenuBuilder {

    @Override
    public JPopupMenu build(IFrameworkFacade frameworkFacade, IComponentFacade componentFacade, IDockable dockable, IWidget widget) {
        JPopupMenu popupMenu = super.build(frameworkFacade, componentFacade, dockable, widget);
        if (widget.isGroupable()) {
            popupMenu.addSeparator();
            popupMenu.add(buildGroupMenu(widget));
        }
        return popupMenu;
    }
}
