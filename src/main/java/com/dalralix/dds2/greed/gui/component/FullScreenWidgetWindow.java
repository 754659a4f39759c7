/*
 * A frame that hosts one docking tree and shows it full screen on the monitor containing the
 * frame's centre. The constructor copies the previous tree's root, takes the restore size,
 * location and extended state from the parent window, and builds the content and the full-screen
 * animator. It then hooks up the close listener, full-screen events, localisation and hotkeys.
 * display() enters full screen through the shared full-screen action. Leaving full screen stops
 * the animator, notifies the frames controller and disposes the frame. The fullScreened flag
 * decides which way a toggle goes and whether a close event does anything.
 */
package com.dalralix.dds2.greed.gui.component;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.chart.DockingUndockedJFrame;
import com.dalralix.dds2.greed.gui.component.menu.FullScreenActionProvider;
import com.dalralix.dds2.greed.gui.component.menu.FullScreenPanelAnimator;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockingManager;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.CustomComponentInputMap;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.HotkeyPerformerType;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.IHotkeySettingsListener;
import com.dalralix.docking.framework.tree.DockableNode;
import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IFullScreenable;
import com.dalralix.ui.components.dialog.CommonFrame;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.OperatingSystemType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;

public class FullScreenWidgetWindow extends CommonFrame implements IFullScreenable, ILocalizable, IHotkeySettingsListener {
    private static final long serialVersionUID = 6143082901958260709L;

    protected ClientDockingManager dockingManager;
    protected Window parentWindow;
    /**
     * Tree the hosted content was taken from; kept with a root copy so the earlier layout can
     * still be read after that tree changes.
     */
    protected ClientDockableTree previousTree;
    /**
     * Null when the previous tree or its root was null, or after clearRootCopy().
     */
    protected DockableNode previousTreeRootCopy;
    /**
     * Restore geometry and extended state, filled in build() from the parent window and
     * replaceable through the setters.
     */
    protected Dimension normalSize;
    protected Point normalLocation;
    protected int cachedExtendedState;
    /**
     * True while the frame covers a screen; it picks the branch in toggleFullScreen() and gates
     * the close listener.
     */
    protected boolean fullScreened = false;
    protected WindowListener windowListener;
    private FullScreenPanelAnimator fullScreenPanelAnimator;

    public FullScreenWidgetWindow(Window parentWindow, ClientDockingManager dockingManager, ClientDockableTree previousTree) {
        this.parentWindow = parentWindow;
        this.dockingManager = dockingManager;
        this.previousTree = previousTree;
        // A copy, so later edits to the previous tree do not change this snapshot.
        this.previousTreeRootCopy = previousTree != null && previousTree.getRoot() != null ? previousTree.getRoot().copy() : null;
        // Closing is left to the listener from decorate(), which toggles out of full screen
        // instead of letting Swing hide the frame.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // build() must run first: decorate() ends in hotkeySettingsChanged(), which calls the
        // animator that only createFullScreenComponents() creates, so the reverse order would
        // throw a NullPointerException.
        build();
        decorate();
    }

    private void build() {
        TransparentPanel transparentPanel = new TransparentPanel();
        transparentPanel.setLayout(new BorderLayout());
        transparentPanel.add(dockingManager.getDockableTree(), BorderLayout.CENTER);

        setContentPane(transparentPanel);
        updateTitleAndImage();

        // Swing rejects setUndecorated once a frame is displayable, so it has to come before
        // addNotify() below.
        if (!OperatingSystemType.MACOSX) {
            setUndecorated(true);
        }
        addNotify();

        // Parents that track their own restore geometry supply it. Any other parent gets a
        // quarter-of-display size, the current location and NORMAL state.
        if (parentWindow instanceof DockingUndockedJFrame) {
            normalSize = ((DockingUndockedJFrame)parentWindow).getNormalSize();
            normalLocation = ((DockingUndockedJFrame)parentWindow).getNormalLocation();
            cachedExtendedState = ((DockingUndockedJFrame)parentWindow).getExtendedState();
        } else if (parentWindow instanceof ClientForm) {
            normalSize = ((ClientForm)parentWindow).getNormalSize();
            normalLocation = ((ClientForm)parentWindow).getNormalLocation();
            cachedExtendedState = ((ClientForm)parentWindow).getExtendedState();
        } else {
            normalSize = GuiUtilsAndConstants.getOneQuarterOfDisplayDimension();
            normalLocation = getLocation();
            cachedExtendedState = JFrame.NORMAL;
        }

        // The animator's panel goes on the drag layer so it paints above the docked content.
        createFullScreenComponents();

        setLocationRelativeTo(parentWindow);
    }

    private void decorate() {
        windowListener = new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                process();
            }

            @Override
            public void windowClosed(WindowEvent e) {
                process();
            }

            // The guard stops re-entry: the exit branch of toggleFullScreen() clears fullScreened
            // before dispose(), so the windowClosed event that dispose() fires returns here at
            // once.
            private void process() {
                if (!fullScreened) {
                    return;
                }
                FullScreenActionProvider.provideFullScreenAction().toggleFullScreen(FullScreenWidgetWindow.this);
            }
        };
        addWindowListener(windowListener);

        FullScreenActionProvider.provideFullScreenAction().registerForFullScreenEvents(this);

        LocalizationManager.addLocalizable(this);


        GreedContext.getHotkeySettingsManager().addListener(this);
        // Actions are copied into the root pane's action map once. Key bindings go through
        // hotkeySettingsChanged(), the same path later settings updates take.
        Map<KeyStroke, String> inputCustomMap = GreedContext.getHotkeySettingsManager().getInputMap(this.getHotkeyPerformerType());
        Map<String, Action> actionCustomMap = GreedContext.getHotkeySettingsManager().getActionMap(this.getHotkeyPerformerType());
        ActionMap actionMap = this.getRootPane().getActionMap();
        actionCustomMap.forEach(actionMap::put);
        hotkeySettingsChanged(inputCustomMap);
    }

    protected void createFullScreenComponents() {
        fullScreenPanelAnimator = new FullScreenPanelAnimator(this);
        this.getLayeredPane().add(fullScreenPanelAnimator.getPanel(), JLayeredPane.DRAG_LAYER);
    }

    /**
     * The frame is shown and focused before the toggle, so it has a real location from which to
     * pick a monitor. The widget component then takes keyboard focus.
     */
    public void display() {
        setVisible(true);
        requestFocus();
        FullScreenActionProvider.provideFullScreenAction().toggleFullScreen(this);
        if (getWidget() != null) {
            getWidget().getComponent().requestFocusInWindow();
        }
    }

    @Override
    public void toggleFullScreen() {
        if (!this.fullScreened) {
            this.fullScreened = true;
            GraphicsEnvironment localEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            boolean found = false;
            // Uses the first screen whose bounds contain the frame's centre. Example: a 400x300
            // frame at (1900,100) has centre (2100,250), which falls on a second monitor spanning
            // x 1920–3840, so the frame takes that monitor's bounds. If no screen matches, the
            // default screen is used.
            for (int i = 0; i < localEnvironment.getScreenDevices().length; i++) {
                if (localEnvironment.getScreenDevices()[i].getDefaultConfiguration().getBounds().contains(getLocation().x + getWidth() / 2, getLocation().y + getHeight() / 2)) {
                    this.setBounds(localEnvironment.getScreenDevices()[i].getDefaultConfiguration().getBounds());
                    found = true;
                    this.toFront();
                    break;
                }
            }
            if(!found){
                this.setBounds(localEnvironment.getDefaultScreenDevice().getDefaultConfiguration().getBounds());
                this.toFront();
            }
            // While an animation is already running, the label is not restarted, but the bounds
            // above have still been applied.
            if (fullScreenPanelAnimator.isRunning()) {
                return; // ignore
            }
            fullScreenPanelAnimator.updateLocationAndShow(this,true);

        } else {
            // The flag is cleared before dispose() so the close listener ignores the resulting
            // windowClosed event.
            fullScreenPanelAnimator.stop();
            this.fullScreened = false;
            GreedContext.getFramesController().toggleWidgetFullscreen(getWidget().getUUID());

            this.dispose();
        }
    }

    public boolean isFullScreened() {
        return fullScreened;
    }

    /**
     * Sets the state without resizing or calling the shared action. Going to false hands the
     * widget back by UUID, or, when the tree is empty, removes this frame from the undocked frames
     * controller, then disposes.
     */
    public void setFullScreenedSilently(boolean fullscreened) {
        this.fullScreened = fullscreened;
        fullScreenPanelAnimator.stop();
        if (!fullscreened) {
            if (getWidget() != null) { 
                GreedContext.getFramesController().toggleWidgetFullscreen(getWidget().getUUID());
            } else {
                JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
                layoutManager.getUndockedFramesController().removeFullScreenedWidgetWindow(this);
            }
            this.dispose();
        }
    }

    @Override
    public void showFullscreenLabel() {
        if (fullScreenPanelAnimator.isRunning()) {
            return; // ignore
        }
        fullScreenPanelAnimator.updateLocationAndShow(this, true);
    }

    @Override
    public void dispose() {
        // Only the hotkey listener is removed here.
        super.dispose();
        GreedContext.getHotkeySettingsManager().removeListener(this);
    }

    @Override
    public void localize() {
        // With an empty tree the title stays as it is.
        if (getWidget() == null) {
            return;
        }
        getWidget().localizeTitle();
        this.setTitle(getWidget().getTitle());
    }

    public Dimension getNormalSize() {
        return normalSize;
    }

    public Point getNormalLocation() {
        return normalLocation;
    }

    public int getCachedExtendedState() {
        return cachedExtendedState;
    }

    /**
     * The identifier is the group of the hosted tree.
     */
    public String getId() {
        return getDockingManager().getDockableTree().getGroup();
    }

    public IWidget getWidget() {
        ClientDockable dockable = getDockable();
        return dockable == null ? null : dockable.getContent();
    }

    public DockableNode getPreviousTreeRootCopy() {
        return previousTreeRootCopy;
    }

    public ClientDockableTree getPreviousTree() {
        return previousTree;
    }

    public ClientDockable getDockable() {
        // The frame is treated as holding a single widget: the first dockable of the tree, or null
        // when the tree is empty.
        return dockingManager.getDockableTree().isEmpty() ? null : (ClientDockable) dockingManager.getDockableTree().getAllTreeDockables().get(0);
    }

    public void clearRootCopy() {
        previousTreeRootCopy = null;
    }

    public ClientDockingManager getDockingManager() {
        return dockingManager;
    }

    public ClientDockableTree getDockableTree() {
        return dockingManager.getDockableTree();
    }

    public void setNormalSize(final Dimension normalSize) {
        this.normalSize = normalSize;
    }

    public void setNormalLocation(final Point normalLocation) {
        this.normalLocation = normalLocation;
    }

    public void setCachedExtendedState(int cachedExtendedState) {
        this.cachedExtendedState = cachedExtendedState;
    }

    public void clearWindowListener() {
        removeWindowListener(windowListener);
    }

    public void updateTitleAndImage() {
        // Nothing changes until there is a content pane and a selected dockable. A widget without
        // an icon gets the platform icon.
        if (getContentPane() != null && getDockableTree().getSelectedDockable() != null) {
            setTitle(((IWidget) getDockableTree().getSelectedDockable().getContent()).getTitle());
            ImageIcon imageIcon = ((IWidget) getDockableTree().getSelectedDockable().getContent()).getTitleImageIcon();
            setIconImage(imageIcon != null ? imageIcon.getImage() : CommonUIConstants.PLATFORM_ICON.getImage());
        }
    }

    /**
     * The tree takes its container type from the widget before rendering, and the title and icon
     * are then refreshed from it.
     */
    public void initFrame(final ClientDockable dockable) {
        getDockableTree().addDockable(dockable);
        getDockableTree().setContainerType(dockable.getContent().getContainerType());
        getDockableTree().render();
        updateTitleAndImage();
    }


    @Override
    public HotkeyPerformerType getHotkeyPerformerType() {
        return HotkeyPerformerType.WINDOW;
    }

    /**
     * May call this method to refresh full screen kbds if there was any update
     */
    @Override
    public void hotkeySettingsChanged(Map<KeyStroke, String> map) {
        // Builds a fresh map holding only the given bindings.
        InputMap newParent = new CustomComponentInputMap(this.getRootPane());
        map.forEach(newParent::put);
        // The new map is placed between the focused-window input map and its old parent. A
        // CustomComponentInputMap left by an earlier call is dropped, keeping its parent, so
        // repeated calls replace the bindings instead of stacking them.
        InputMap oldParent = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).getParent();
        if (oldParent != null) {
            if (oldParent instanceof CustomComponentInputMap) {
                newParent.setParent(oldParent.getParent());
            } else {
                newParent.setParent(oldParent);
            }

        }
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).setParent(newParent);
        // Updates the full-screen label after the bindings change.
        fullScreenPanelAnimator.updateLabel();
    }


}
