/*
 * Manages the client's dockable widgets and frames: finding a widget by UUID or numeric id,
 * closing and undocking widgets, passing undocked frames back to their containers, re-titling
 * everything on a language change, and asking the user to confirm exit. Lookups search the left,
 * top and bottom docking trees of the client form before handing over to the undocked-frames
 * controller. closeWidget uses that lookup to get the dockable and its docking manager, then
 * getNextDockable to pick the widget that becomes active. The client form and undocked controller
 * are fetched once at construction, and clear sets both to null. Two flags shared between
 * confirmExit calls block a second dialog while one is open and remember an approved exit.
 */
package com.dalralix.dds2.greed.service.handler.frame;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.FullScreenWidgetWindow;
import com.dalralix.dds2.greed.gui.component.chart.DockingUndockedJFrame;
import com.dalralix.dds2.greed.gui.component.chart.UndockedFramesController;
import com.dalralix.dds2.greed.gui.component.moverview.MarketOverviewFrame;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockingManager;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.dds2.greed.gui.docking.controller.AbstractContainerController;
import com.dalralix.dds2.greed.gui.docking.listener.WidgetSelectionListener;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.tree.IDockableTree;
import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IFullScreenable;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.optionpane.OptionWindowType;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.GuiUtils;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FramesController implements IFramesController {

    private static final Logger LOGGER = LoggerFactory.getLogger(FramesController.class);

    /**
     * Read from the shared context when the controller is created; the client GUI must already be
     * registered, since the constructor uses it straight away.
     */
    private ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
    private UndockedFramesController undockedFramesController;

    /**
     * True only while the confirmation dialog is open, so a re-entrant call during the dialog
     * returns false instead of opening a second one.
     */
    private boolean exitConfirmationInProcess = false;
    /**
     * Once an exit is approved this is never reset, so every later confirmExit returns false.
     */
    private boolean exitConfirmationApproved = false;

    public FramesController() {
        undockedFramesController = clientForm.getLayoutManager().getUndockedFramesController();
        // Registers for localize callbacks, which re-title every dockable and the undocked frames.
        LocalizationManager.addLocalizable(this);
    }

    @Override
    public void closeWidget(UUID uuid) {
        GuiUtils.closeAllPopups();
        // The casts below expect the docking manager at index 0 and the dockable at index 1, the
        // shape getInfoAboutDockable builds for docked trees.
        Object[] info = getInfoAboutDockable(uuid);
        if (info == null) {
            LOGGER.warn("No widget with UUID = " + uuid);
            return;
        }

        ClientDockingManager manager = (ClientDockingManager) info[0];
        ClientDockableTree tree = manager.getDockableTree();
        ClientDockable dockable = (ClientDockable) info[1];

        // The || short-circuits: when beforeDispose returns false, isCloseAllowed is not asked.
        // Either veto leaves the widget open and untouched.
        if (!dockable.getContent().beforeDispose() || !dockable.getContent().isCloseAllowed()) {
            return;
        }

        WidgetSelectionListener widgetSelectionListener = GreedContext.getWidgetSelectionListener();

        // The successor is chosen before the dockable is removed, so it is still in its tree when
        // getNextDockable is asked; null clears the active widget when no successor exists.
        if (widgetSelectionListener.isCurrentActiveWidget(dockable.getContent())) {
            ClientDockable nextDockable = getNextDockable(tree, dockable);
            if (nextDockable != null) {
                widgetSelectionListener.updateActiveWidget(nextDockable.getContent());
            } else {
                widgetSelectionListener.updateActiveWidget(null);
            }
        }

        dockable.getContent().dispose();
        DockingFramework.getInstance().getFrameworkFacade().removeDockable(dockable);
        dockable.getContent().close();
    }

    @Override
    public Object[] getInfoAboutDockable(UUID uuid) {
        if (clientForm == null || !clientForm.isInitialized()) {
            return null;
        }

        ClientFormLayoutManager layoutManager = (ClientFormLayoutManager) clientForm.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }

        ClientDockableTree tree = layoutManager.getLeftDockableTree();
        ClientDockable dockable = tree.getDockableByUUID(uuid);
        if (dockable != null) {
            return new Object[]{layoutManager.getLeftDockingManager(), dockable};
        }

        tree = layoutManager.getTopDockableTree();
        dockable = tree.getDockableByUUID(uuid);
        if (dockable != null) {
            return new Object[]{layoutManager.getTopDockingManager(), dockable};
        }

        tree = layoutManager.getBottomDockableTree();
        dockable = tree.getDockableByUUID(uuid);
        if (dockable != null) {
            return new Object[]{layoutManager.getBottomDockingManager(), dockable};
        }

        tree = GreedContext.getMarketOverviewFrame().getDockableTree();
        dockable = tree.getDockableByUUID(uuid);
        if (dockable != null) {
            return new Object[]{GreedContext.getMarketOverviewFrame().getDockingManager(), dockable};
        }

        return undockedFramesController.getInfoAboutDockable(uuid);
    }

    @Override
    public Object[] getInfoAboutDockable(int id) {
        if (clientForm == null || !clientForm.isInitialized()) {
            return null;
        }

        ClientFormLayoutManager layoutManager = (ClientFormLayoutManager) clientForm.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }

        ClientDockableTree tree = layoutManager.getLeftDockableTree();
        ClientDockable dockable = tree.getDockableByID(id);
        if (dockable != null) {
            return new Object[]{layoutManager.getLeftDockingManager(), dockable};
        }

        tree = layoutManager.getTopDockableTree();
        dockable = tree.getDockableByID(id);
        if (dockable != null) {
            return new Object[]{layoutManager.getTopDockingManager(), dockable};
        }

        tree = layoutManager.getBottomDockableTree();
        dockable = tree.getDockableByID(id);
        if (dockable != null) {
            return new Object[]{layoutManager.getBottomDockingManager(), dockable};
        }

        return undockedFramesController.getInfoAboutDockable(id);
    }

    /**
     * Picks the widget to activate when dockable closes. The tree's own choice wins. Only when it
     * has none and the tree is in the client form group are the other main containers tried, in
     * the order left, top, bottom, skipping the closing dockable's own container. For each, the
     * last dockable is used to find its tabbed pane, and the widget on that pane's selected tab is
     * taken. Example: closing the only bottom widget tries left first; if left has dockables, its
     * selected tab wins and top is never looked at.
     */
    private ClientDockable getNextDockable(ClientDockableTree tree, ClientDockable dockable) {
        ClientDockable nextDockable = tree.getNextFocusableDockableOnClose(dockable);
        if (nextDockable == null && "ClientForm".equals(tree.getGroup())) {
            if ("ClientForm".equals(tree.getGroup())) {
                if (!ContainerType.LEFT.equals(tree.getContainerType())) {
                    List<IDockable> dockables = clientForm.getLayoutManager().getLeftDockableTree().getAllTreeDockables();
                    if (dockables.size() > 0) {
                        nextDockable = (ClientDockable) dockables.get(dockables.size() - 1);
                        // take the dockable of the currently selected tab in JTabbedPane
                        JTabbedPane tabbedPane = (JTabbedPane) SwingUtilities.getAncestorOfClass(
                                JTabbedPane.class, nextDockable.getHeader().getComponent());
                        // With no tabbed pane around it, the tree's last dockable itself is used.
                        if (tabbedPane != null) {
                            int selectedIndex = tabbedPane.getSelectedIndex();
                            // Expects a selected tab whose tab component is a
                            // ClientDockableHeader.
                            ClientDockableHeader header = (ClientDockableHeader) tabbedPane.getTabComponentAt(selectedIndex);
                            nextDockable = header.getDockable();
                        }
                    }
                }

                // A result from an earlier container ends the search, so later containers are used
                // only when earlier ones are empty or skipped.
                if (nextDockable != null) {
                    return nextDockable;
                }

                if (!ContainerType.TOP.equals(tree.getContainerType())) {
                    List<IDockable> dockables = clientForm.getLayoutManager().getTopDockableTree().getAllTreeDockables();
                    if (dockables.size() > 0) {
                        nextDockable = (ClientDockable) dockables.get(dockables.size() - 1);
                        // take the dockable of the currently selected tab in JTabbedPane
                        JTabbedPane tabbedPane = (JTabbedPane) SwingUtilities.getAncestorOfClass(
                                JTabbedPane.class, nextDockable.getHeader().getComponent());
                        if (tabbedPane != null) {
                            int selectedIndex = tabbedPane.getSelectedIndex();
                            ClientDockableHeader header = (ClientDockableHeader) tabbedPane.getTabComponentAt(selectedIndex);
                            nextDockable = header.getDockable();
                        }
                    }
                }

                if (nextDockable != null) {
                    return nextDockable;
                }

                if (!ContainerType.BOTTOM.equals(tree.getContainerType())) {
                    List<IDockable> dockables = clientForm.getLayoutManager().getBottomDockableTree().getAllTreeDockables();
                    if (dockables.size() > 0) {
                        nextDockable = (ClientDockable) dockables.get(dockables.size() - 1);
                        // take the dockable of the currently selected tab in JTabbedPane
                        JTabbedPane tabbedPane = (JTabbedPane) SwingUtilities.getAncestorOfClass(
                                JTabbedPane.class, nextDockable.getHeader().getComponent());
                        if (tabbedPane != null) {
                            int selectedIndex = tabbedPane.getSelectedIndex();
                            ClientDockableHeader header = (ClientDockableHeader) tabbedPane.getTabComponentAt(selectedIndex);
                            nextDockable = header.getDockable();
                        }
                    }
                }

                if (nextDockable != null) {
                    return nextDockable;
                }
            }
            // Reached only in the client form group when none of the other containers had a
            // dockable.
            return null;
        } else {
            // Either the tree found a successor, or the tree is outside the client form group and
            // its null answer stands.
            return nextDockable;
        }

    }

    @Override
    public void undockWidget(IWidget widget) {
        if (!widget.isUndockAllowed()) {
            return;
        }

        switch (widget.getContainerType()) {
            case LEFT:
                ((AbstractContainerController) clientForm.getLayoutManager().getLeftContainerController())
                        .undockFrame(widget.getPanelId());
                break;
            case TOP:
                ((AbstractContainerController) clientForm.getLayoutManager().getChartTabsController())
                        .undockFrame(widget.getPanelId());
                break;
            case BOTTOM:
                ((AbstractContainerController) clientForm.getLayoutManager().getBottomContainerController())
                        .undockFrame(widget.getPanelId());
                break;
        }
    }

    @Override
    public void closeUndockedFrame(DockingUndockedJFrame frame) {
        ClientFormLayoutManager layoutManager
                = (ClientFormLayoutManager) clientForm.getLayoutManager();
        AbstractContainerController containerController = null;

        switch (frame.getContainerType()) {
            case LEFT:
                containerController = (AbstractContainerController) layoutManager
                        .getLeftContainerController();
                break;
            case TOP:
                containerController = (AbstractContainerController) layoutManager
                        .getChartTabsController();
                break;
            case BOTTOM:
                containerController = (AbstractContainerController) layoutManager
                        .getBottomContainerController();
                break;
        }
        containerController.undockedJFrameClosing(frame);
    }

    @Override
    public ClientDockable getDockableById(int id) {
        for (IDockableTree tree : DockingFramework.getInstance().getFrameworkFacade().getDockableTrees()) {
            ClientDockableTree dockableTree = (ClientDockableTree) tree;
            ClientDockable dockable = dockableTree.getDockableByID(id);
            if (dockable != null) {
                return dockable;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        clientForm = null;
        undockedFramesController = null;
    }

    @Override
    public List<IDockable> getAllDockables() {
        // A fresh list gathered from all framework trees; changing it does not change the trees.
        List<IDockable> dockables = new ArrayList();
        for (IDockableTree dockableTree : DockingFramework.getInstance().getFrameworkFacade().getDockableTrees()) {
            dockables.addAll(dockableTree.getAllTreeDockables());
        }

        return dockables;
    }

    @Override
    public void localize() {
        for (IDockable dockable : getAllDockables()) {
            // Each dockable's content must be an IWidget; its title is rebuilt for the current
            // language and copied to the header.
            IWidget widget = (IWidget) dockable.getContent();
            widget.localizeTitle();
            dockable.getHeader().setTitle(widget.getTitle());
        }

        undockedFramesController.localize();
    }

    @Override
    public void toggleWidgetFullscreen(UUID uuid) {
        undockedFramesController.toggleWidgetFullscreen(uuid);
    }

    @Override
    public void addUndockedFrame(DockingUndockedJFrame frame) {
        undockedFramesController.addUndockedFrame(frame);
    }

    @Override
    public boolean confirmExit() {
        if (!SwingUtilities.isEventDispatchThread()) {
            final AtomicBoolean result = new AtomicBoolean(false);
            try {
                SwingUtilities.invokeAndWait(() -> {                   
                    result.set(confirmExit());
                });
            } catch (InterruptedException | InvocationTargetException ex) {
            }
            return result.get();
        }

        if (exitConfirmationInProcess) {
            return false;
        }

        if (exitConfirmationApproved) {
            return false;
        }

        exitConfirmationInProcess = true;
        boolean result = false;
        try {
            // Other visible application frames are minimized while the dialog is open. They are
            // restored if the user says no or the layout manager vetoes, and stay minimized on an
            // approved exit.
            setStateForOpenedFrames(JFrame.ICONIFIED);
            String title = GuiUtilsAndConstants.LABEL_SHORT_NAME;
            // The dialog is owned by the focused window only when that window is full-screened;
            // otherwise it is owned by the client form.
            Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            if (!(owner instanceof IFullScreenable) || !((IFullScreenable) owner).isFullScreened()) {
                owner = GreedContext.get(GreedContext.CLIENT_GUI);
            }
            int confirmed = CommonOptionPane.showConfirmationMessage(owner,
                    title,
                    CommonUIConstants.PLATFORM_ICON,
                    LocalizationManager.getText("joption.pane.want.quit"), OptionWindowType.CONFIRM_YES_NO);
            if (confirmed == JOptionPane.YES_OPTION) {
                result = true;
                // Even after yes, the layout manager can still refuse in beforeDispose; then
                // frames are restored and false is returned.
                boolean beforeDispose = ((JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER)).beforeDispose();
                if (!beforeDispose) {
                    setStateForOpenedFrames(JFrame.NORMAL);
                    result = false;
                }
            } else {
                result = false;
                setStateForOpenedFrames(JFrame.NORMAL);
            }
        } catch (Throwable t) {
            result = false;
        } finally {
            exitConfirmationInProcess = false;
        }

        // Only a true result sticks; see exitConfirmationApproved.
        exitConfirmationApproved = result;
        return result;
    }
    
    /**
     * Applies state to each visible JFrame except the client and login forms (matched by component
     * name), undocked widget frames, the market overview frame and full-screen widget windows.
     */
    private static void setStateForOpenedFrames(int state) {
        for (Frame frame : JFrame.getFrames()) {
            if (frame instanceof JFrame && frame.isVisible()
                    && !frame.getName().equals("ID_JF_CLIENTFORM") && !frame.getName().equals("ID_JF_LOGINFORM")
                    && !(frame instanceof DockingUndockedJFrame)
                    && !(frame instanceof MarketOverviewFrame)
                    && !(frame instanceof FullScreenWidgetWindow)) {
                frame.setExtendedState(state);
            }
        }
    }
}
