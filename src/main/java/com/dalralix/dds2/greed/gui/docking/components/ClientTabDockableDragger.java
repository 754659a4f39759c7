/*
 * Tab dragger that undocks widgets into frames built by the application's undocked-frames
 * controller and limits where tabs may go. When undocking, createDockableWindow looks up the
 * dockable tree holding the dragged dockable, asks the controller for a frame around it, sizes and
 * places that frame over the floating preview and registers it with the framework's window order.
 * canExport lets a widget move only into a tree with the same container type, and canUndock
 * follows the widget's own undock permission.
 */
package com.dalralix.dds2.greed.gui.docking.components;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.chart.DockingUndockedJFrame;
import com.dalralix.dds2.greed.gui.component.chart.UndockedFramesController;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.component.IDockingFrame;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dragger.TabDockableDragger;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTabbedPane;

public class ClientTabDockableDragger extends TabDockableDragger {

    /**
     * Creates dockable dragger.
     *
     * @param tabbedPane     tabbed pane
     * @param frameworkFacade framework facade
     */
    public ClientTabDockableDragger(JTabbedPane tabbedPane, IFrameworkFacade frameworkFacade,
                                    IComponentFacade componentFacade) {
        super(tabbedPane, frameworkFacade, componentFacade);
    }

    /**
     * Creates docking frame to be used when component is undocked.
     *
     * @return docking frame
     */
    @Override
    protected IDockingFrame createDockableWindow() {
        // The tree is cast to ClientDockableTree, so dragged dockables must belong to client
        // trees.
        ClientDockableTree clientDockableTree = (ClientDockableTree) (DockingFramework.getInstance()
                .getFrameworkFacade().getTreeForDockable(draggedDockable.getID()));
        UndockedFramesController uFC = GreedContext.get(GreedContext.LAYOUT_MANAGER).getUndockedFramesController();
        DockingUndockedJFrame dockableWindow = uFC.createUndockedFrame(clientDockableTree);
        Insets insets = dockableWindow.getInsets();
        // Frame size is the preview size plus the frame insets plus 2 pixels of width and 1 of
        // height; a 400x300 preview with insets 30, 8, 8, 8 gives 418x339.
        int width = floatingWindow.getWidth() + insets.left + insets.right + 2;
        int height = floatingWindow.getHeight() + insets.top + insets.bottom + 1;
        dockableWindow.setSize(new Dimension(width, height));
        dockableWindow.setLocation(floatingWindow.getLocation());
        DockingFramework.getInstance().getWindowOrderFacade().add(dockableWindow.getFrame());

        return dockableWindow;
    }

    @Override
    protected boolean canExport(final IDockable draggedDockable, final IDockableTree dockableTree) {
        // With no dragged dockable, export is allowed.
        if (draggedDockable == null) {
            return true;
        } else {
            ContainerType containerType1 = ((ClientDockableTree) dockableTree).getContainerType();
            // A widget may only be dropped into a tree whose container type equals its own.
            ContainerType containerType2 = ((IWidget) draggedDockable.getContent()).getContainerType();
            return containerType1.equals(containerType2);
        }
    }

    private ClientDockable getDraggedDockable() {
        return (ClientDockable) draggedDockable;
    }

    @Override
    protected boolean canUndock(IDockable dockable) {
        // Undocking is allowed exactly when the widget allows it.
        IWidget widget = (IWidget) dockable.getContent();
        return widget.isUndockAllowed();
    }
}
