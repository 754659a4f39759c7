/*
 * Builds the context menu for exposure widgets. It has the same undock, tile, close and
 * full-screen groups as the basic menu, plus a section holding a status-bar checkbox. The widget
 * passed in must be an ExposureWidget. The refresh action adds two steps to the basic logic. It
 * counts how many dockables in the current tab allow closing to decide the close items. It also
 * copies the widget's status-bar flag back into the checkbox, so the menu reflects changes made
 * elsewhere.
 */
package com.dalralix.dds2.greed.gui.docking.popup;

import com.dalralix.dds2.greed.gui.component.exposure.ExposureWidget;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.util.GuiUtils;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.tree.IDockableTree;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IFullScreenable;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.UUID;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu for exposure widget.
 */
public class ExposureDockablePopupMenuBuilder extends AbstractDockablePopupMenuBuilder {

    @Override
    public JPopupMenu build(final IFrameworkFacade frameworkFacade, final IComponentFacade componentFacade, final IDockable dockable, final IWidget widget) {
        final DockablePopupMenu popupMenu = new DockablePopupMenu();
        // This cast throws ClassCastException for any widget that is not an ExposureWidget, so
        // only register this builder for exposure widgets.
        final ExposureWidget exposureWidget = (ExposureWidget) widget;

        final JMenuItem undockMenuItem = buildUndockMenuItem(frameworkFacade, widget);
        final JMenuItem undockContainerMenuItem = buildUndockContainerMenuItem(frameworkFacade, widget);
        popupMenu.add(undockMenuItem);
        popupMenu.add(undockContainerMenuItem);
        
        popupMenu.addSeparator();
        final CommonCheckBoxMenuItem showStatusBarCheckBoxMenuItem = buildShowStatusBarCheckBoxMenuItem(exposureWidget);
        popupMenu.add(showStatusBarCheckBoxMenuItem);
        
        // tile group options
        popupMenu.addSeparator();
        final JMenuItem untileMenuItem = buildUntileMenuItem(frameworkFacade, widget, popupMenu);

        popupMenu.add(untileMenuItem);
        popupMenu.add(buildTileMenu(frameworkFacade, widget, popupMenu));
        popupMenu.add(buildArrangeSizeMenuItem(frameworkFacade, widget));

        // The close items are created here but added after the next separator. Only the add order
        // affects the menu layout.
        final JMenuItem closeOther = buildCloseOtherMenuItem(frameworkFacade, widget);
        final JMenuItem closeAll = buildCloseAllMenuItem(frameworkFacade, widget);

        // dockable close options
        popupMenu.addSeparator();
        popupMenu.add(buildCloseMenuItem(dockable, popupMenu));
        popupMenu.add(closeOther);
        popupMenu.add(closeAll);

        // full screen options
        popupMenu.addSeparator();
        final JMenuItem fullscreenWidgetMenuItem = buildFullscreenWidgetMenuItem(widget);
        final JMenuItem fullscreenContainerMenuItem = buildFullscreenContainerMenuItem(frameworkFacade, widget);
        final JMenuItem exitFullscreenMenuItem = buildExitFullscreenMenuItem(widget);
        // The last child is the separator just added. Capturing it before the full-screen items
        // are appended lets refresh hide it together with them.
        final Component fullscreenSeparator = popupMenu.getComponent(popupMenu.getComponentCount() - 1);
        popupMenu.add(fullscreenWidgetMenuItem);
        popupMenu.add(fullscreenContainerMenuItem);
        popupMenu.add(exitFullscreenMenuItem);

        popupMenu.addRefreshAction(new RefreshAction() {
            public void refresh() {
                final UUID dockableID = widget.getUUID();
                final IDockableTree tree = frameworkFacade.getTreeForDockable(dockableID);
                if (tree == null) {
                    return;
                }
                final List<IDockable> dockables = tree.getCurrentTabDockables(tree.getDockableByUUID(dockableID));
                final List<IDockable> allTreeDockables = tree.getAllTreeDockables();

                // Untile is offered only when the current tab holds a single dockable.
                if (dockables.size() < 2) {
                    untileMenuItem.setVisible(true);
                } else {
                    untileMenuItem.setVisible(false);
                }
                
                // The close-other and close-all items are touched only when this widget itself
                // allows closing. Otherwise they keep whatever visibility they had before, which
                // for a fresh Swing menu item is visible.
                if(widget.isCloseAllowed()) {
                	int closeableWidgetsCount = 0;
                	for (IDockable dockable : dockables) {
                		// Each tab dockable's content is cast to AbstractWidget, so any other
                		// content type throws here. For example, 3 dockables where one disallows
                		// closing give a count of 2, and the close items are shown.
                		if(((AbstractWidget)dockable.getContent()).isCloseAllowed()) {
                			closeableWidgetsCount ++;
                		}
                	}
                    
                	
                	if (closeableWidgetsCount < 2) {
	                    closeOther.setVisible(false);
	                    closeAll.setVisible(false);
                	} else {
                		closeOther.setVisible(true);
                		closeAll.setVisible(true);
                	}
                }

                // Container undock is enabled for the "ClientForm" group or when the tree holds
                // more dockables than the tab. It is visible only for tabs with more than one
                // dockable.
                undockContainerMenuItem.setEnabled("ClientForm".equals(tree.getGroup()) || (allTreeDockables.size() > dockables.size()));
                undockContainerMenuItem.setVisible(dockables.size() > 1);

                if (widget.supportsFullScreen()) {
                	// The window ancestor must implement IFullScreenable or this cast throws.
                	final IFullScreenable fullScreenable = (IFullScreenable) GuiUtils.getWindowAncestor(widget.getComponent());
                	final boolean fullscreened = fullScreenable.isFullScreened();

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
                
                // Copies the widget's current status-bar flag into the checkbox on every refresh.
                // A change made outside the menu therefore shows up the next time the menu
                // refreshes.
                showStatusBarCheckBoxMenuItem.setSelectedSilently(exposureWidget.isStatusBarVisible());
            }
        });

        return popupMenu;
    }

    /**
     * Creates the status-bar checkbox. Clicking it pushes the checkbox's selection into the
     * widget.
     */
    private CommonCheckBoxMenuItem buildShowStatusBarCheckBoxMenuItem(final ExposureWidget exposureWidget){
        final CommonCheckBoxMenuItem checkBoxMenuItem = new CommonCheckBoxMenuItem("menu.item.status.bar");
        
        // Registers the checkbox with the appearance theme manager so that it receives
        // theme-change notifications.
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(checkBoxMenuItem);
        checkBoxMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Swing toggles a checkbox item's selection before firing its action listeners, so
            	// isSelected here returns the new state the user chose.
            	exposureWidget.setStatusBarVisible(checkBoxMenuItem.isSelected());
            }
        });
        return checkBoxMenuItem;
    }

}
