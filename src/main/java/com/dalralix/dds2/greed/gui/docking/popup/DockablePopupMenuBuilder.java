/*
 * Builds the default context menu for a docked widget. It has four groups separated by separators:
 * undock, tile, close and full screen. Each item comes from an inherited builder helper, and the
 * order of the add calls sets the menu order. The items are created once. A refresh action
 * registered on the menu re-reads the widget's dockable tree and full-screen state and switches
 * visibility and enabled flags to match. The item references are final locals so that the
 * anonymous refresh action can reach them.
 */
package com.dalralix.dds2.greed.gui.docking.popup;

import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.util.GuiUtils;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.tree.IDockableTree;
import com.dalralix.ui.components.IFullScreenable;

import java.awt.Component;
import java.util.List;
import java.util.UUID;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Basic dockable popup menu.
 */
public class DockablePopupMenuBuilder extends AbstractDockablePopupMenuBuilder {

    @Override
    public JPopupMenu build(final IFrameworkFacade frameworkFacade, final IComponentFacade componentFacade, final IDockable dockable, final IWidget widget) {
        final DockablePopupMenu popupMenu = new DockablePopupMenu();

        final JMenuItem undockMenuItem = buildUndockMenuItem(frameworkFacade, widget);
        final JMenuItem undockContainerMenuItem = buildUndockContainerMenuItem(frameworkFacade, widget);
        popupMenu.add(undockMenuItem);
        popupMenu.add(undockContainerMenuItem);

        // tile group options
        popupMenu.addSeparator();
        final JMenuItem untileMenuItem = buildUntileMenuItem(frameworkFacade, widget, popupMenu);

        popupMenu.add(untileMenuItem);
        popupMenu.add(buildTileMenu(frameworkFacade, widget, popupMenu));
        popupMenu.add(buildArrangeSizeMenuItem(frameworkFacade, widget));

        // dockable close options
        popupMenu.addSeparator();
        popupMenu.add(buildCloseMenuItem(dockable, popupMenu));

        final JMenuItem closeOther = buildCloseOtherMenuItem(frameworkFacade, widget);
        final JMenuItem closeAll = buildCloseAllMenuItem(frameworkFacade, widget);

        popupMenu.add(closeOther);
        popupMenu.add(closeAll);

        // full screen options
        popupMenu.addSeparator();
        final JMenuItem fullscreenWidgetMenuItem = buildFullscreenWidgetMenuItem(widget);
        final JMenuItem fullscreenContainerMenuItem = buildFullscreenContainerMenuItem(frameworkFacade, widget);
        final JMenuItem exitFullscreenMenuItem = buildExitFullscreenMenuItem(widget);
        // The separator added just above is the last child, so index count-1 captures it before
        // the full-screen items are appended. This lets refresh hide the separator along with
        // those items. Moving this line below the adds would capture the exit-full-screen item
        // instead.
        final Component fullscreenSeparator = popupMenu.getComponent(popupMenu.getComponentCount() - 1);
        popupMenu.add(fullscreenWidgetMenuItem);
        popupMenu.add(fullscreenContainerMenuItem);
        popupMenu.add(exitFullscreenMenuItem);

        popupMenu.addRefreshAction(new RefreshAction() {
            public void refresh() {
                final UUID dockableID = widget.getUUID();
                final IDockableTree tree = frameworkFacade.getTreeForDockable(dockableID);
                // When the widget is in no tree, refresh stops here and every item keeps the state
                // it had before.
                if (tree == null) {
                    return;
                }
                final List<IDockable> dockables = tree.getCurrentTabDockables(tree.getDockableByUUID(dockableID));
                final List<IDockable> allTreeDockables = tree.getAllTreeDockables();

                // With one dockable in the current tab there is nothing else to close, so
                // close-other and close-all are hidden and untile is shown. From two dockables on
                // it is the reverse. For example, a tab of 3 shows both close items and hides
                // untile.
                if (dockables.size() < 2) {
                    closeOther.setVisible(false);
                    closeAll.setVisible(false);
                    untileMenuItem.setVisible(true);
                } else {
                    closeOther.setVisible(true);
                    closeAll.setVisible(true);
                    untileMenuItem.setVisible(false);
                }

                // Container undock is enabled when the tree's group equals "ClientForm" or the
                // tree holds more dockables than this tab. For example, 5 in the tree against 3 in
                // the tab enables it. 3 against 3 in another group disables it.
                undockContainerMenuItem.setEnabled("ClientForm".equals(tree.getGroup()) || (allTreeDockables.size() > dockables.size()));
                undockContainerMenuItem.setVisible(dockables.size() > 1);

                if (widget.supportsFullScreen()) {
                    // The cast requires the widget's window ancestor to implement IFullScreenable;
                    // otherwise a ClassCastException is thrown.
                    final IFullScreenable fullScreenable = (IFullScreenable) GuiUtils.getWindowAncestor(widget.getComponent());
                    final boolean fullscreened = fullScreenable.isFullScreened();

                    // Exactly one of enter and exit is offered, depending on whether the window is
                    // already full screen.
                    fullscreenWidgetMenuItem.setVisible(!fullscreened);
                    fullscreenContainerMenuItem.setVisible(!fullscreened);
                    exitFullscreenMenuItem.setVisible(fullscreened);
                    fullscreenSeparator.setVisible(true);
                } else {
                    fullscreenSeparator.setVisible(false);
                    fullscreenWidgetMenuItem.setVisible(false);
                    fullscreenContainerMenuItem.setVisible(false);
                    exitFullscreenMenuItem.setVisible(false);
                }
            }
        });

        return popupMenu;
    }
}
