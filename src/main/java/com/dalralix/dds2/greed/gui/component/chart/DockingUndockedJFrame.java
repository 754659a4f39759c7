/*
 * Hosts dockable widgets in a separate top-level window that has its own docking tree and manager,
 * keeps its title and icon in step with the selected widget, and supports a borderless full-screen
 * mode. The constructor snapshots the tree the content came from, then registers the frame with
 * the window-order facade and the frames controller, then wires window, component, tree, widget,
 * focus and hotkey listeners. Size and location are recorded only while the frame is neither
 * maximized nor full screen, so they can be restored later. Leaving full screen can instead move
 * the content back into its previous or native tree and dispose of the frame, when it was marked
 * for that.
 */
package com.dalralix.dds2.greed.gui.component.chart;

import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.menu.BaseMainMenu;
import com.dalralix.dds2.greed.gui.component.menu.FullScreenActionProvider;
import com.dalralix.dds2.greed.gui.component.menu.FullScreenPanelAnimator;
import com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.messages.MessagesWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockingManager;
import com.dalralix.dds2.greed.gui.docking.client.CustomLeftDockableDraggerCreator;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.CustomComponentInputMap;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.HotkeyPerformerType;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.IHotkeySettingsListener;
import com.dalralix.dds2.greed.service.handler.widget.WidgetEventAdapter;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.component.IDockingFrame;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;
import com.dalralix.docking.framework.tree.DockableNode;
import com.dalralix.docking.framework.tree.DockableTree;
import com.dalralix.docking.framework.tree.IChangeListener;
import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IFullScreenable;
import com.dalralix.ui.components.dialog.CommonFrame;
import com.dalralix.util.GuiUtils;
import com.dalralix.util.OperatingSystemType;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowStateListener;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;

/**
 * The tree's group string serves as the frame id, and a non-null nonFullScreenBounds is the only
 * full-screen flag.
 */
public class DockingUndockedJFrame extends CommonFrame implements IDockingFrame, IFullScreenable, IHotkeySettingsListener {

    private ClientDockingManager dockingManager;
    /**
     * Tree the content was taken from; null means the content returns to a native tree chosen by
     * container type.
     */
    private ClientDockableTree previousTree;

    /**
     * Copy of previousTree's root taken at construction, put back into previousTree if it is no
     * longer empty when the frame is disposed on full-screen exit.
     */
    private DockableNode previousTreeRootCopy;
    /**
     * Last size and location seen while not maximized and not full screen; used as restore bounds
     * when leaving full screen from a maximized state.
     */
    private Dimension normalSize;
    private Point normalLocation;
    private IChangeListener treeChangeListener;
    private WidgetEventAdapter widgetEventAdapter;
    private WindowAdapter windowEventListener;
    /**
     * Bounds before entering full screen; null whenever the frame is not full screen.
     */
    private Rectangle nonFullScreenBounds = null;
    private FullScreenPanelAnimator fullScreenPanelAnimator;
    /**
     * One-shot flag: disposeOnFullscreenExit() clears it before doing its work.
     */
    private boolean disposeOnFullscreenExit = false;
    private boolean initializationFinished = false;

    public DockingUndockedJFrame() {
        this(null);
    }

    public DockingUndockedJFrame(ClientDockableTree previousTree) {
        this.previousTree = previousTree;
        // The root copy is taken before init() builds this frame's own tree, so it reflects the
        // source layout as it was at undock time.
        this.previousTreeRootCopy = extractRootCopy(previousTree);
        init();
        build();
    }

    protected void init() {
        // The manager must exist before setId, because the id is stored as the group of the
        // manager's tree.
        dockingManager = createDockingManager(createDockableTree());
        setId(String.valueOf(IdManager.getInstance().getNextFrameId()));
        DockingFramework.getInstance().getWindowOrderFacade().add(this);
        GreedContext.getFramesController().addUndockedFrame(this);
    }

    protected DockableNode extractRootCopy(ClientDockableTree previousTree) {
        if (previousTree == null) {
            return null;
        }
        if (previousTree.getRoot() == null) {
            return null;
        }
        return previousTree.getRoot().copy();
    }

    protected ClientDockableTree createDockableTree() {
        return (ClientDockableTree) DockingFramework.getInstance().getFrameworkFacade().createDockableTree();
    }

    protected ClientDockingManager createDockingManager(ClientDockableTree dockableTree) {
        return (ClientDockingManager) DockingFramework.getInstance().getComponentFacade().createDockingManager(dockableTree);
    }

    private void build() {
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // Close requests go through the frames controller instead of closing directly, because the
        // default close operation is DO_NOTHING_ON_CLOSE.
        windowEventListener = new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                GreedContext.getFramesController().closeUndockedFrame(DockingUndockedJFrame.this);
            }

            @Override
            public void windowClosed(WindowEvent e) {
                // A close event that arrives while the frame is still visible is ignored, so only
                // a closing that leaves the frame hidden reaches the undocked frames controller.
                if (isVisible()) {
                    return;
                }
                JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext
                        .get(GreedContext.LAYOUT_MANAGER);
                layoutManager.getUndockedFramesController().undockedFrameClosed(DockingUndockedJFrame.this);
            }

        };

        addWindowListener(windowEventListener);
        // Initial size is a quarter of the display, recorded as the normal size and location
        // before the frame is centred on the main client window.
        setSize(GuiUtilsAndConstants.getOneQuarterOfDisplayDimension());
        setNormalSize(getSize());
        setNormalLocation(getLocation());
        setLocationRelativeTo(GreedContext.get(GreedContext.CLIENT_GUI));
        // The animator must exist before decorate(), since decorate() ends by calling
        // hotkeySettingsChanged, which updates the animator's label.
        createFullScreenComponents();

        decorate();

        // addNotify makes the frame displayable before its content pane and menu bar are
        // installed.
        addNotify();
        FullScreenActionProvider.provideFullScreenAction().registerForFullScreenEvents(this);
        setContentPane(dockingManager.getDockableTree());
        // treeChangeListener is created inside decorate(), so this registration has to follow that
        // call or it would add null.
        dockingManager.getDockableTree().addChangeListener(treeChangeListener);
        if (OperatingSystemType.MACOSX) {
            setJMenuBar(MainMenuBuilderFactory.createMainMenuBuilder().buildMenuBar());
        }
        revalidate();
    }

    protected void decorate() {
        addWindowStateListener(new WindowStateListener() {
            @Override
            public void windowStateChanged(WindowEvent e) {
                // Records bounds for any state change except one that newly enters maximized, and
                // only outside full screen. getLocationOnScreen throws when the window is not
                // showing, so the location is skipped for hidden, undisplayable or iconified
                // frames while the size is still recorded.
                if ((e.getNewState() & JFrame.MAXIMIZED_BOTH) != JFrame.MAXIMIZED_BOTH
                        || (e.getOldState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
                    if (nonFullScreenBounds != null) {
                        return;
                    }
                    setNormalSize(getSize());
                    if (!isShowing() || !isDisplayable() || getExtendedState() == JFrame.ICONIFIED) {
                        return;
                    }
                    setNormalLocation(getLocationOnScreen());
                }
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Moves and resizes update the normal bounds only while not maximized, so a
                // maximized window's screen-sized bounds never overwrite the restore bounds.
                if ((getExtendedState() & JFrame.MAXIMIZED_BOTH) != JFrame.MAXIMIZED_BOTH) {
                    if (nonFullScreenBounds != null) {
                        return;
                    }
                    setNormalSize(getSize());
                    if (!isShowing() || !isDisplayable() || getExtendedState() == JFrame.ICONIFIED) {
                        return;
                    }
                    setNormalLocation(getLocationOnScreen());
                }
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                if ((getExtendedState() & JFrame.MAXIMIZED_BOTH) != JFrame.MAXIMIZED_BOTH) {
                    if (nonFullScreenBounds != null) {
                        return;
                    }
                    setNormalSize(getSize());
                    if (!isShowing() || !isDisplayable() || getExtendedState() == JFrame.ICONIFIED) {
                        return;
                    }
                    setNormalLocation(getLocationOnScreen());
                }
            }
        });
        treeChangeListener = new IChangeListener() {
            @Override
            public void changePerformed(DockableTree.Actions actions, Object o, DockableTree dockableTree) {
                // Removing the last dockable disposes of the frame; any other tree change
                // refreshes the title and icon and raises the window.
                if (getDockableTree().getAllTreeDockables().size() == 0) {
                    dispose();
                } else {
                    updateTitleAndImage();
                    toFront();
                }
            }
        };

        widgetEventAdapter = new WidgetEventAdapter() {
            @Override
            public void onWidgetSelected(IWidget widget) {
                // Only widgets whose window ancestor is this frame are handled; selections in
                // other windows are ignored.
                if (widget == null || !ObjectUtils.isEqual(DockingUndockedJFrame.this, GuiUtils.getWindowAncestor(widget.getComponent()))) {
                    return;
                } else {
                    updateTitleAndImage();
                    if ((getExtendedState() & JFrame.ICONIFIED) == JFrame.ICONIFIED) {
                        // The ICONIFIED bit is subtracted only after checking it is set, so other
                        // bits stay intact: state 7 (iconified and maximized) becomes 6 and the
                        // frame reopens maximized.
                        setExtendedState(getExtendedState() - JFrame.ICONIFIED);
                    }
                }
            }
        };
        GreedContext.getWidgetEventManager().addWidgetEventListener(widgetEventAdapter);

        addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                //if messages dockable in this dockingManager, status panel should be visible and it might have to be updated
                if (getDockableTree().getContainerType() == ContainerType.BOTTOM) {
                    // 3 is the id of the messages dockable
                    IDockable dockable = getDockableTree().getDockableByID(3);
                    if (dockable == null) {
                        return;
                    }
                    // The message panel selection is refreshed only when the dockable's header is
                    // selected, that is, when the messages tab is the one showing.
                    if (((ClientDockableHeader) dockable.getHeader()).isSelected()) {
                        ((MessagesWidget) dockable.getContent()).getMessagePanel().updateSelection();
                    }
                }

            }

            @Override
            public void windowLostFocus(WindowEvent e) {

            }
        });

        GreedContext.getHotkeySettingsManager().addListener(this);
        // Both maps come from the hotkey manager for the WINDOW performer type; actions are merged
        // into the root pane's ActionMap here, while the key bindings are installed by
        // hotkeySettingsChanged.
        Map<KeyStroke, String> inputCustomMap = GreedContext
                .getHotkeySettingsManager()
                .getInputMap(getHotkeyPerformerType());
        Map<String, Action> actionCustomMap = GreedContext
                .getHotkeySettingsManager()
                .getActionMap(getHotkeyPerformerType());
        ActionMap actionMap = getRootPane()
                .getActionMap();
        actionCustomMap.forEach(actionMap::put);

        hotkeySettingsChanged(inputCustomMap);
    }

    public Dimension getNormalSize() {
        return normalSize;
    }

    public void setNormalSize(Dimension normalSize) {
        this.normalSize = normalSize;
    }

    public Point getNormalLocation() {
        return normalLocation;
    }

    public void setNormalLocation(Point normalLocation) {
        this.normalLocation = normalLocation;
    }

    public ContainerType getContainerType() {
        return getDockableTree().getContainerType();
    }

    /**
     * Only LEFT installs a custom dragger creator; other types leave the current creator as it is.
     */
    public void setContainerType(ContainerType containerType) {
        getDockableTree().setContainerType(containerType);
        if (ContainerType.LEFT.equals(containerType)) {
            getDockableTree().setCustomDockableDraggerCreator(new CustomLeftDockableDraggerCreator());
        }
    }

    @Override
    public void initFrame(IDockable dockable) {
        // The tree is rendered only after the container type has been taken from the widget, so
        // the first render already uses the matching dragger.
        getDockableTree().addDockable(dockable);
        setContainerType(((AbstractWidget) dockable.getContent()).getContainerType());
        getDockableTree().render();
        updateTitleAndImage();

        // Focus is requested only for an active widget; the frame counts as initialized in either
        // case.
        if (((IWidget) dockable.getContent()).isActive()) {
            dockable.getContent().requestFocusInWindow();
        }
        initializationFinished();
    }

    public void initializationFinished() {
        this.initializationFinished = true;
    }

    public boolean isInitializationFinished() {
        return initializationFinished;
    }

    @Override
    public JFrame getFrame() {
        return this;
    }

    public String getId() {
        return getDockableTree().getGroup();
    }

    public void setId(String id) {
        getDockableTree().setGroup(id);
    }

    public void updateTitleAndImage() {
        // Does nothing when there is no content pane or no selected dockable; otherwise the
        // selected widget supplies the title, and the platform icon is used when the widget has no
        // image.
        if (getContentPane() == null) {
            return;
        } else if (getDockableTree().getSelectedDockable() == null) {
            return;
        }
        setTitle(((IWidget) getDockableTree().getSelectedDockable().getContent()).getTitle());
        ImageIcon imageIcon = ((IWidget) getDockableTree().getSelectedDockable().getContent()).getTitleImageIcon();
        setIconImage(imageIcon != null ? imageIcon.getImage() : CommonUIConstants.PLATFORM_ICON.getImage());
    }

    public ClientDockableTree getDockableTree() {
        return dockingManager.getDockableTree();
    }

    public ClientDockingManager getDockingManager() {
        return dockingManager;
    }

    @Override
    public void dispose() {
        // super.dispose runs first, then the widget, hotkey and tree listeners are detached; the
        // menu bar is a BaseMainMenu only when one was installed on macOS.
        super.dispose();
        GreedContext.getWidgetEventManager().removeWidgetEventListener(widgetEventAdapter);
        GreedContext.getHotkeySettingsManager().removeListener(this);

        if (getJMenuBar() instanceof BaseMainMenu) {
            ((BaseMainMenu) getJMenuBar()).dispose();
        }
        getDockableTree().removeChangeListener(treeChangeListener);
    }

    @Override
    public void toggleFullScreen() {
        // Popups are closed first so none stay behind on the old window peer. If the frame is
        // marked to be disposed on exit, leaving full screen ends here.
        GuiUtils.closeAllPopups();

        boolean disposed = disposeOnFullscreenExit();
        if (disposed) {
            return;
        }
        if (nonFullScreenBounds == null) {
            // Picks the screen containing the frame's centre: a frame at (100, 50) sized 800x600
            // has centre (500, 350) and fills the monitor whose bounds contain that point.
            GraphicsEnvironment localEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            //set full screen bounds depending on which monitor the frame is displayed
            for (int i = 0; i < localEnvironment.getScreenDevices().length; i++) {
                if (localEnvironment.getScreenDevices()[i].getDefaultConfiguration()
                        .getBounds()
                        .contains(getLocation().x + getWidth() / 2, getLocation().y + getHeight() / 2)) {
                    nonFullScreenBounds = getBounds();
                    // setUndecorated works only on a frame that is not displayable, so the peer is
                    // released with super.dispose, which skips this class's listener cleanup. The
                    // window listener is detached meanwhile so the hide and re-show do not reach
                    // the frames controller as a close.
                    removeWindowListener(windowEventListener);
                    super.dispose();
                    setUndecorated(true);
                    super.setVisible(true);
                    setBounds(localEnvironment.getScreenDevices()[i].getDefaultConfiguration().getBounds());
                    addWindowListener(windowEventListener);
                    break;
                }
            }
            // When the centre lies on no screen, the default screen device supplies the
            // full-screen bounds.
            if (nonFullScreenBounds == null) {
                nonFullScreenBounds = getBounds();
                removeWindowListener(windowEventListener);
                super.dispose();
                setUndecorated(true);
                super.setVisible(true);
                setBounds(localEnvironment.getDefaultScreenDevice().getDefaultConfiguration().getBounds());
                addWindowListener(windowEventListener);
            }
            // The full-screen label is shown only if its animation is not already running.
            if (fullScreenPanelAnimator.isRunning()) {
                return;
            }
            fullScreenPanelAnimator.updateLocationAndShow(this, true);
        } else {
            fullScreenPanelAnimator.stop();
            removeWindowListener(windowEventListener);
            super.dispose();
            // Leaving full screen while maximized restores the recorded normal bounds; otherwise
            // the bounds saved on entry are used.
            setBounds((getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH ? new Rectangle(normalLocation, normalSize)
                    : nonFullScreenBounds);
            setUndecorated(false);
            super.setVisible(true);
            addWindowListener(windowEventListener);
            // Clearing the saved bounds marks the frame as no longer full screen and lets the
            // bounds listeners record again.
            nonFullScreenBounds = null;
        }
    }

    @Override
    public boolean isFullScreened() {
        return nonFullScreenBounds != null;
    }

    @Override
    public void setFullScreenedSilently(boolean fullscreened) {
        // Changes only the full-screen flag, not the window. Marking on uses the normal bounds as
        // restore bounds; marking off may first dispose of the frame when it is flagged for that
        // and still full screen.
        if (fullscreened) {
            nonFullScreenBounds = new Rectangle(normalLocation, normalSize);
        } else {
            disposeOnFullscreenExit();
            nonFullScreenBounds = null;

        }
    }

    @Override
    public void showFullscreenLabel() {
        if (fullScreenPanelAnimator.isRunning()) {
            return;
        }
        fullScreenPanelAnimator.updateLocationAndShow(this, true);
    }

    /**
     * The animator's panel sits in the drag layer so it is painted above the docking content.
     */
    protected void createFullScreenComponents() {
        this.fullScreenPanelAnimator = new FullScreenPanelAnimator(this);
        getLayeredPane().add(fullScreenPanelAnimator.getPanel(), JLayeredPane.DRAG_LAYER);
    }

    /**
     * Detaches the window listener and, when a tree exists, the tree change listener, so later
     * close or tree events no longer reach the controller or dispose of the frame.
     */
    public void clearWindowListener() {
        removeWindowListener(windowEventListener);
        if ((dockingManager != null) && (dockingManager.getDockableTree() != null)) {
            dockingManager.getDockableTree().removeChangeListener(treeChangeListener);
        }
    }

    public void setDisposeOnFullscreenExit(boolean disposeOnFullscreenExit) {
        this.disposeOnFullscreenExit = disposeOnFullscreenExit;
    }

    public boolean isDisposeOnFullscreenExit() {
        return disposeOnFullscreenExit;
    }

    /**
     * If this frame is full-screened and marked to be disposed on full-screen
     * exit, moves its content back to the previous or native tree and disposes
     * of the frame.
     */
    protected boolean disposeOnFullscreenExit() {
        // Returns true only when the frame was disposed; callers then stop their own full-screen
        // handling. The flag is cleared first so this runs at most once.
        if (isFullScreened() && disposeOnFullscreenExit) {
            disposeOnFullscreenExit = false;
            JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext
                    .get(GreedContext.LAYOUT_MANAGER);
            ClientDockableTree destinationTree;
            if (previousTree == null) {
                // Without a source tree the root copy is dropped and the native tree matching the
                // container type receives the content; any type other than BOTTOM or LEFT goes to
                // the top tree.
                clearRootCopy();
                switch (getContainerType()) {
                    case BOTTOM:
                        destinationTree = layoutManager.getBottomDockableTree();
                        break;
                    case LEFT:
                        destinationTree = layoutManager.getLeftDockableTree();
                        break;
                    default:
                        destinationTree = layoutManager.getTopDockableTree();
                        break;
                }
            } else {
                // A source tree no longer registered with the framework is left alone and false is
                // returned. The flag is already cleared, so the caller goes on to a normal
                // full-screen exit.
                if (!DockingFramework.getInstance().getFrameworkFacade().getDockableTrees().contains(previousTree)) {
                    return false;
                }
                destinationTree = previousTree;
            }
            // An empty destination takes this frame's own root node: the frame's root is nulled
            // and rendered first, then given to the destination, and full-screen state is cleared
            // before the snapshots are dropped.
            if (destinationTree.isEmpty()) {
                nonFullScreenBounds = null;
                DockingFramework.getInstance().getFrameworkFacade().getHistoryManager().clearLayoutSnapshot(destinationTree);
                DockingFramework.getInstance().getFrameworkFacade().getHistoryManager().clearLayoutSnapshot(getDockableTree());
                DockableNode root = getDockableTree().getRoot();
                getDockableTree().setRoot(null);
                getDockableTree().render();
                destinationTree.setRoot(root, true);
            } else if (getPreviousTreeRootCopy() != null) {
                destinationTree.setRoot(getPreviousTreeRootCopy(), true);
            } else {
                destinationTree.addNode(getDockableTree().getRoot().copy(), Position.BOTTOM, 0.7d);
            }
            destinationTree.render();
            // This frame's tree is emptied and both trees lose their layout snapshots before
            // disposal.
            getDockableTree().clear();
            getDockableTree().render();
            DockingFramework.getInstance().getFrameworkFacade().getHistoryManager().clearLayoutSnapshot(destinationTree);
            DockingFramework.getInstance().getFrameworkFacade().getHistoryManager().clearLayoutSnapshot(getDockableTree());
            dispose();
            return true;
        }
        return false;
    }

    public ClientDockableTree getPreviousTree() {
        return previousTree;
    }

    public DockableNode getPreviousTreeRootCopy() {
        return previousTreeRootCopy;
    }

    public void clearRootCopy() {
        this.previousTreeRootCopy = null;
    }

    @Override
    public HotkeyPerformerType getHotkeyPerformerType() {
        return HotkeyPerformerType.WINDOW;
    }

    @Override
    public void hotkeySettingsChanged(Map<KeyStroke, String> map) {
        // A fresh map built from the new bindings becomes the parent of the root pane's
        // WHEN_IN_FOCUSED_WINDOW map. A CustomComponentInputMap already there is replaced by
        // linking to its own parent, so repeated calls do not stack older bindings.
        InputMap newParent = new CustomComponentInputMap(getRootPane());
        map.forEach(newParent::put);
        InputMap oldParent = getRootPane()
                .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .getParent();
        if (oldParent != null) {
            if (oldParent instanceof CustomComponentInputMap) {
                newParent.setParent(oldParent.getParent());
            } else {
                newParent.setParent(oldParent);
            }
        }
        getRootPane()
                .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .setParent(newParent);

        // The label is refreshed after the bindings change, so its displayed text reflects the new
        // hotkeys.
        fullScreenPanelAnimator.updateLabel();
    }
}
