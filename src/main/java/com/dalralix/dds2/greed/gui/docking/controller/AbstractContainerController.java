/*
 * Base for controllers that own a docking manager's tree and move dockables between that tree and
 * undocked frames. undockFrame takes a dockable out of whatever tree holds it, puts it in a new
 * undocked frame placed near that tree's window, and shows the frame later on the event thread.
 * undockedJFrameClosing puts a closing frame's content back into its previous tree or this
 * controller's tree, or it closes the widgets or redocks them one by one. Both methods end by
 * clearing the active widget and setting it again. restoreState wraps the manager restore in
 * subclass hooks, and beforeDispose lets each widget stop disposal.
 */
package com.dalralix.dds2.greed.gui.docking.controller;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.chart.DockingUndockedJFrame;
import com.dalralix.dds2.greed.gui.component.chart.UndockedFramesController;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockingManager;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;

import java.awt.Window;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractContainerController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractContainerController.class);

    protected ClientDockableTree dockableTree;
    protected ClientDockingManager dockingManager;
    protected UndockedFramesController undockedFramesController;

    public AbstractContainerController(ClientDockingManager dockingManager, UndockedFramesController undockedFramesController) {
        this.dockingManager = dockingManager;
        // The tree is read once here and kept, so it is the tree of the manager passed in.
        this.dockableTree = dockingManager.getDockableTree();
        this.undockedFramesController = undockedFramesController;
    }

    public void undockedJFrameClosing(DockingUndockedJFrame frame) {

        Preferences preferences = PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS);
        // The preference defaults to true when it has never been stored.
        boolean returnFrames = preferences.getBoolean(SettingsNode.WORKSPACE_RETURN_UNDOCKED_FRAMES.getTagTitle(), true);

        // A previous tree counts only while the docking framework still lists it among its trees.
        boolean canInsertToPrevious = returnFrames
                && frame.getPreviousTree() != null
                && DockingFramework.getInstance().getFrameworkFacade().getDockableTrees().contains(frame.getPreviousTree());

        boolean canInsertToMain = returnFrames && isMainContainerVisible();

        if (returnFrames && (canInsertToPrevious || canInsertToMain)) {//return frames functionality is on and we know exact workspace tree where to insert it
            ClientDockableTree destinationTree;
            if (canInsertToPrevious) { //if it is present workspace we can insert it to previous tree
                destinationTree = frame.getPreviousTree();
            } else { //or insert it to current tree
                destinationTree = dockableTree;
            }

            // A saved root copy of the previous tree replaces that tree's layout outright.
            // Otherwise an empty destination takes a copy of the frame's root, and a non-empty one
            // gets the copy added at the bottom with ratio 0.7. A previous tree with no saved copy
            // falls through to these branches.
            if (canInsertToPrevious && frame.getPreviousTreeRootCopy() != null) {
                destinationTree.setRoot(frame.getPreviousTreeRootCopy(), true);
            } else if (destinationTree.isEmpty()) {
                if (frame.getDockableTree().getRoot() != null) {
                    destinationTree.setRoot(frame.getDockableTree().getRoot().copy(), true);
                }
            } else {
                if (frame.getDockableTree().getRoot() != null) {
                    destinationTree.addNode(frame.getDockableTree().getRoot().copy(), Position.BOTTOM, 0.7);
                }
            }
            // The frame's tree is cleared only after its root has been copied. Layout snapshots
            // for both trees are then cleared so the layout history does not cover the move.
            frame.getDockableTree().clear();
            frame.getDockableTree().render();

            destinationTree.render();
            DockingFramework.getInstance().getFrameworkFacade().getHistoryManager().clearLayoutSnapshot(destinationTree);
            DockingFramework.getInstance().getFrameworkFacade().getHistoryManager().clearLayoutSnapshot(frame.getDockableTree());
            frame.dispose();
        } else {  //default behavior - return frames functionality is blocked from settings, or destination workspace isn't present, insert to first tree

            boolean treeChanged = false;
            // In the fallback, closable widgets are closed by panel id and the rest move to this
            // controller's tree. For example, with three non-closable widgets, the first becomes a
            // new bottom area at 0.7 and is selected, and the next two join it in the center of
            // the last selected dockable.
            for (IDockable dockable : frame.getDockableTree().getAllTreeDockables()) {
                // The cast requires every dockable's content to be an IWidget.
                IWidget widget = (IWidget) dockable.getContent();
                if (widget.isCloseAllowed()) { //need to close widgets
                    closeWidget(widget.getPanelId());
                } else { //not need to close widget
                    if (!treeChanged) {//if need to create tree then create it
                        dockableTree.addDockable(dockable, Position.BOTTOM, 0.7);
                        dockableTree.setSelectedDockable(dockable);
                    } else { //add other dockables to destination tree
                        dockableTree.placeDockableToLastSelected(dockable, Position.CENTER, 0.5);
                    }
                    treeChanged = true;
                }
            }
            // The tree is rendered and its snapshot cleared only when at least one dockable was
            // placed.
            if (treeChanged) {//if dockables added then render
                dockableTree.render();
                DockingFramework.getInstance().getFrameworkFacade().getHistoryManager().clearLayoutSnapshot(dockableTree);
            }
            DockingFramework.getInstance().getFrameworkFacade().getHistoryManager().clearLayoutSnapshot(frame.getDockableTree());
            frame.getDockableTree().clear();
            frame.getDockableTree().render();

            frame.removeAll();
            frame.dispose();

        }
        // Setting null and then the same widget makes the selection listener see a change, so it
        // refreshes after the frame has gone.
        IWidget widget = GreedContext.getWidgetSelectionListener().getCurrentActiveWidget();
        if (widget != null) {
            GreedContext.getWidgetSelectionListener().updateActiveWidget(null);
            GreedContext.getWidgetSelectionListener().updateActiveWidget(widget);
        }
    }

    /**
     * Decides whether this controller's own tree may take a closing frame's content when there is
     * no previous tree to use.
     */
    protected abstract boolean isMainContainerVisible();

    protected abstract void closeWidget(int panelId);

    /**
     * As undockFrame uses it, index 0 holds the docking manager and index 1 holds the dockable.
     */
    protected Object[] getInfoAboutPanel(int panelId) {
        return GreedContext.getFramesController().getInfoAboutDockable(panelId);
    }

    protected ClientDockable getDockableByID(int id) {
        return GreedContext.getFramesController().getDockableById(id);
    }

    protected ClientDockableTree getDockableTree() {
        return dockableTree;
    }

    // Undock dockable Frame
    public void undockFrame(int id) {
        Window parentWindow;
        Object[] info = getInfoAboutPanel(id);
        if (info == null) {
            LOGGER.warn("No widget with id = " + id);
            return;
        }

        // These locals shadow the fields: they are the dockable's own manager and tree, which may
        // differ from this controller's.
        ClientDockingManager dockingManager = (ClientDockingManager) info[0];
        ClientDockable dockable = (ClientDockable) info[1];
        if (dockingManager == null) {
            return;
        }
        ClientDockableTree dockableTree = dockingManager.getDockableTree();
        if (dockableTree == null) {
            return;
        }

        // A tree in the "ClientForm" group sits in the main client window. Any other group names
        // the undocked frame that holds the tree, and that frame becomes the parent.
        if ("ClientForm".equals(dockableTree.getGroup())) {
            parentWindow = GreedContext.get(GreedContext.CLIENT_GUI);
        } else {
            parentWindow = undockedFramesController.getUndockedFrameById(dockableTree.getGroup());
        }

        // The frame is created and positioned before the dockable is removed from its tree and
        // placed in the frame.
        final DockingUndockedJFrame dockableWindow = undockedFramesController.createUndockedFrame(dockableTree);

        dockableWindow.setLocationRelativeTo(parentWindow);

        DockingFramework.getInstance().getFrameworkFacade().removeDockable(dockable);
        dockable.render();

        dockableWindow.initFrame(dockable);

        // Showing the frame is deferred to a later event-dispatch pass, after initFrame has run.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                dockableWindow.setVisible(true);
            }
        });

        // Clearing and then setting the dockable's content as active makes the selection listener
        // refresh for the moved widget.
        GreedContext.getWidgetSelectionListener().updateActiveWidget(null);
        GreedContext.getWidgetSelectionListener().updateActiveWidget(dockable.getContent());
    }

    public void saveState() {
        dockingManager.saveState();
    }

    public void restoreState() {
        // Subclasses can act around the manager's restore through these two hooks, which do
        // nothing by default.
        beforeRestore();
        dockingManager.restoreState();
        afterRestore();
    }

    protected void beforeRestore() {
    }

    protected void afterRestore() {
    }

    /**
     * Stops at the first widget that refuses. Widgets before it have already had beforeDispose
     * called.
     */
    public boolean beforeDispose() {
        for (IDockable dockable : getDockableTree().getAllTreeDockables()) {
            IWidget widget = (IWidget) dockable.getContent();
            if (!widget.beforeDispose()) {
                return false;
            }
        }
        return true;
    }

    public void dispose() {
        dockingManager.clearDocking();
    }
}
