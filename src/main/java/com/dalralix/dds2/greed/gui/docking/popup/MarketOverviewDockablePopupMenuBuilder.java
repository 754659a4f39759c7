/*
 * Builds the context menu for market overview widgets. It offers rename, the tile options, an
 * optional group checkbox menu and close, but no undock or full-screen items. The main refresh
 * action toggles untile and enables close only when the whole tree holds at least two dockables.
 * When a group menu exists, it also syncs the group checkbox. The rename helper registers a second
 * refresh action on the same menu to reload the rename hotkey.
 */
package com.dalralix.dds2.greed.gui.docking.popup;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.tree.IDockableTree;
import com.dalralix.ui.components.popup.CommonCheckBoxMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.UUID;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Provides market overview widget popup menu.
 *
 */
public class MarketOverviewDockablePopupMenuBuilder extends AbstractDockablePopupMenuBuilder {

    @Override
    public JPopupMenu build(final IFrameworkFacade frameworkFacade, final IComponentFacade componentFacade, final IDockable dockable, final IWidget widget) {
        final DockablePopupMenu popupMenu = new DockablePopupMenu();

        final JMenuItem renameMenuItem = buildRenameMenuItem(frameworkFacade, widget, popupMenu);
        popupMenu.add(renameMenuItem);

        // tile group options
        popupMenu.addSeparator();
        final JMenuItem untileMenuItem = buildUntileMenuItem(frameworkFacade, widget, popupMenu);

        popupMenu.add(untileMenuItem);
        popupMenu.add(buildTileMenu(frameworkFacade, widget, popupMenu));
        popupMenu.add(buildArrangeSizeMenuItem(frameworkFacade, widget));

        // Assigned in both branches so it can stay final for the refresh closure. It is null when
        // the widget was not groupable at build time.
        final CommonCheckBoxMenu groupMenu;

        // dockable group options
        if (widget.isGroupable()) {
            groupMenu = buildGroupMenu(widget);
            popupMenu.addSeparator();
            popupMenu.add(groupMenu);
        } else
            groupMenu = null;

        // dockable close options
        popupMenu.addSeparator();
        final JMenuItem closeMenuItem = buildCloseMenuItem(dockable, popupMenu);
        popupMenu.add(closeMenuItem);

        popupMenu.addRefreshAction(new RefreshAction() {
            public void refresh() {
                final UUID dockableID = widget.getUUID();
                final IDockableTree tree = frameworkFacade.getTreeForDockable(dockableID);
                if (tree == null)
                    return;
                final List<IDockable> dockables = tree.getCurrentTabDockables(tree.getDockableByUUID(dockableID));
                // Counts every dockable in the tree, not only the current tab.
                final int dockablesCount = tree.getTreeDockablesCount();

                if (dockables.size() < 2) {
                    untileMenuItem.setVisible(true);
                } else {
                    untileMenuItem.setVisible(false);
                }

                // Closing is disabled when this is the only dockable in its tree. A count of 1
                // disables the item, and 2 or more enables it.
                closeMenuItem.setEnabled(dockablesCount >= 2);

                // Groupability is checked again at refresh time. The menu only exists if the
                // widget was groupable when built, so the checkbox is synced only when both checks
                // pass. It is checked when the widget currently has a group.
                if (widget.isGroupable() && groupMenu != null) {
                    groupMenu.setCheckedSilently(widget.isGroupable() && widget.getGroup() != null);
                }
            }
        });

        return popupMenu;
    }

    /**
     * Creates the rename item. On click, it looks up the dockable by the widget's UUID and starts
     * inline editing of its header. If the widget is in no tree, the click does nothing. The
     * item's accelerator is reloaded from the settings storage on every refresh.
     */
    protected JMenuItem buildRenameMenuItem(final IFrameworkFacade frameworkFacade, final IWidget widget, final DockablePopupMenu popupMenu) {
        final JMenuItem renameMenuItem = new CommonMenuItem("item.rename");
        renameMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                final UUID dockableID = widget.getUUID();
                final IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);

                if (dockableTree == null)
                    return;

                final IDockable dockable = dockableTree.getDockableByUUID(dockableID);
                // The header must be a ClientDockableHeader, or this cast throws.
                final ClientDockableHeader header = (ClientDockableHeader) dockable.getHeader();

                header.startEditing();
            }
        });

        popupMenu.addRefreshAction(new RefreshAction() {
            public void refresh() {
            	final ClientSettingsStorage settingsStorage = GreedContext.<ClientSettingsStorage>get(GreedContext.SETTINGS_STORAGE);
                // The hotkey is read on each refresh rather than once, so a hotkey changed in the
                // settings appears the next time the menu refreshes.
                renameMenuItem.setAccelerator(settingsStorage.getHotkeyFor("hotkey.rename.widget"));
            }
        });

        return renameMenuItem;
    }
}
