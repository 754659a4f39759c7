package com.dalralix.dds2.greed.gui;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.dowjones.calendar.DowJonesCalendarPanel;
import com.dalralix.dds2.greed.gui.component.dowjones.news.DowJonesNewsPanel;
import com.dalralix.dds2.greed.gui.component.menu.BaseMainMenu;
import com.dalralix.dds2.greed.gui.component.menu.FullScreenActionProvider;
import com.dalralix.dds2.greed.gui.component.menu.FullScreenPanelAnimator;
import com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory;
import com.dalralix.dds2.greed.gui.component.message.MessagePanel;
import com.dalralix.dds2.greed.gui.component.strategy.tester.HistoricalTesterPanel;
import com.dalralix.dds2.greed.gui.docking.listener.WidgetSelectionListener;
import com.dalralix.dds2.greed.service.handler.frame.FramesController;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.CustomComponentInputMap;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.HotkeyPerformerType;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.IHotkeySettingsListener;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.IHotkeySettingsManager;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorageImpl;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IFullScreenable;
import com.dalralix.ui.components.dialog.CommonFrame;
import com.dalralix.util.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Objects;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The platform's main window: the menu bar, the three docking containers laid out by the layout
 * manager, and the panels that live as long as the window (messages, news, calendar). Its size,
 * place and layout are kept in the settings storage and come back at the next start.
 * <p>
 * Open it with {@link #openMainWindow()} after sign-in; {@link #closeMainWindow()} saves the
 * layout and closes it (logout, disconnect).
 */
public class ClientForm extends CommonFrame implements IFullScreenable, IHotkeySettingsListener {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientForm.class);

    /** Settings id of the main window, also the group of its dockable trees. */
    public static final String FRAME_ID = "ClientForm";
    private static final String TITLE_PATTERN = "{0} @ {1} {2}- {3} {4}{5}";

    private final JForexClientFormLayoutManager layoutManager;
    private final MessagePanel messagePanel = new MessagePanel(true);
    private final Object[] params = new Object[] {"", "", "", "", "", ""};
    private ClientStatusBar statusBar;
    private DowJonesNewsPanel newsPanel;
    private DowJonesCalendarPanel calendarPanel;
    private Dimension normalSize;
    private Point normalLocation;
    private volatile boolean initialized;
    /** The bounds to go back to; null while not full screen. */
    private Rectangle nonFullScreenBounds;
    private FullScreenPanelAnimator fullScreenPanelAnimator;
    private volatile boolean loadingInProgress;

    private ClientForm() {
        layoutManager = new JForexClientFormLayoutManager();
    }

    /**
     * Builds the main window, registers it (CLIENT_GUI, LAYOUT_MANAGER, IUSER_INTERFACE, and SETTINGS_STORAGE if
     * not there yet), restores the stored layout and shows it. Runs on the event thread.
     *
     * @return the window shown
     */
    public static ClientForm openMainWindow() {
        if (!SwingUtilities.isEventDispatchThread()) {
            final ClientForm[] result = new ClientForm[1];
            try {
                SwingUtilities.invokeAndWait(() -> result[0] = openMainWindow());
            } catch (Exception e) {
                throw new IllegalStateException("Cannot open the main window", e);
            }
            return result[0];
        }
        if (GreedContext.get(GreedContext.SETTINGS_STORAGE) == null) {
            GreedContext.put(GreedContext.SETTINGS_STORAGE, new ClientSettingsStorageImpl());
        }
        ClientForm form = new ClientForm();
        GreedContext.put(GreedContext.CLIENT_GUI, form);
        GreedContext.put(GreedContext.LAYOUT_MANAGER, form.layoutManager);
        // The window's own frames controller, there before the stored widgets are restored.
        GreedContext.put(GreedContext.FRAMES_CONTROLLER, new FramesController());
        WidgetSelectionListener.init();
        form.build();
        GreedContext.put(GreedContext.IUSER_INTERFACE, form.layoutManager.getPluginUserInterface());
        form.restore();
        form.setVisible(true);
        form.initialized = true;
        return form;
    }

    private void build() {
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setIconImage(CommonUIConstants.PLATFORM_ICON.getImage());
        params[0] = Objects.toString(GreedContext.getStringProperty("wlabel.platformName"), "");
        params[1] = Objects.toString(GreedContext.get(GreedContext.LOGIN_NAME), "");
        params[2] = GreedContext.CLIENT_MODE + " ";
        params[3] = GreedContext.getPlatformVersion();
        params[4] = Objects.toString(GreedContext.getBestApiHost(), "");
        updateTitle();
        setJMenuBar(MainMenuBuilderFactory.createMainMenuBuilder().buildMenuBar());
        messagePanel.build();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(layoutManager.getBodyComponent(), BorderLayout.CENTER);
        statusBar = new ClientStatusBar();
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        fullScreenPanelAnimator = new FullScreenPanelAnimator(this);
        getLayeredPane().add(fullScreenPanelAnimator.getPanel(), JLayeredPane.DRAG_LAYER);
        FullScreenActionProvider.provideFullScreenAction().registerForFullScreenEvents(this);
        DockingFramework.getInstance().getWindowOrderFacade().add(this);
        bindWindowHotkeys();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (GreedContext.getFramesController().confirmExit()) {
                    GreedContext.publishEvent(new com.dalralix.dds2.greed.actions.ApplicationCloseEvent());
                }
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                rememberNormalBounds();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                rememberNormalBounds();
            }
        });
    }

    /** The window hotkeys (New order, close widget, ...) work in the main window as in an undocked one. */
    private void bindWindowHotkeys() {
        IHotkeySettingsManager hotkeys = GreedContext.getHotkeySettingsManager();
        if (hotkeys == null) {
            return;
        }
        hotkeys.addListener(this);
        hotkeys.getActionMap(getHotkeyPerformerType()).forEach(getRootPane().getActionMap()::put);
        hotkeySettingsChanged(hotkeys.getInputMap(getHotkeyPerformerType()));
    }

    @Override
    public HotkeyPerformerType getHotkeyPerformerType() {
        return HotkeyPerformerType.WINDOW;
    }

    /** Puts the new bindings in place of the ones set before, above the root pane's own. */
    @Override
    public void hotkeySettingsChanged(Map<KeyStroke, String> map) {
        InputMap bindings = new CustomComponentInputMap(getRootPane());
        map.forEach(bindings::put);
        InputMap windowMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        InputMap oldParent = windowMap.getParent();
        bindings.setParent(oldParent instanceof CustomComponentInputMap ? oldParent.getParent() : oldParent);
        windowMap.setParent(bindings);
    }

    private void rememberNormalBounds() {
        if ((getExtendedState() & Frame.MAXIMIZED_BOTH) == 0 && nonFullScreenBounds == null && isShowing()) {
            normalSize = getSize();
            normalLocation = getLocation();
        }
    }

    /**
     * Puts back the stored bounds (or three quarters of the screen) and the stored layout.
     */
    private void restore() {
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        Rectangle bounds = storage.restoreFrameBounds(FRAME_ID);
        if (bounds == null) {
            Rectangle screen = getGraphicsConfiguration().getBounds();
            bounds = new Rectangle(screen.x + screen.width / 8, screen.y + screen.height / 8, screen.width * 3 / 4, screen.height * 3 / 4);
        }
        setBounds(bounds);
        normalSize = bounds.getSize();
        normalLocation = bounds.getLocation();
        loadingInProgress = true;
        try {
            layoutManager.restoreState();
        } finally {
            loadingInProgress = false;
        }
        setExtendedState(storage.restoreFrameExtendedState(FRAME_ID) & ~Frame.ICONIFIED);
    }

    /**
     * Saves the window's bounds and layout, disposes its widgets and the window, and unregisters
     * it. Nothing happens if a widget refuses to close.
     *
     * @return whether the window was closed
     */
    public boolean closeMainWindow() {
        if (!layoutManager.beforeDispose()) {
            return false;
        }
        if (GreedContext.getHotkeySettingsManager() != null) {
            GreedContext.getHotkeySettingsManager().removeListener(this);
        }
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        Rectangle bounds = normalSize == null ? getBounds() : new Rectangle(normalLocation, normalSize);
        storage.saveFrameBounds(FRAME_ID, bounds, getExtendedState());
        initialized = false;
        try {
            layoutManager.dispose();
        } catch (RuntimeException e) {
            LOGGER.error(e.getMessage(), e);
        }
        if (getJMenuBar() instanceof BaseMainMenu) {
            ((BaseMainMenu) getJMenuBar()).dispose();
        }
        dispose();
        GreedContext.put(GreedContext.CLIENT_GUI, null);
        GreedContext.put(GreedContext.LAYOUT_MANAGER, null);
        GreedContext.put(GreedContext.IUSER_INTERFACE, null);
        return true;
    }

    /**
     * Covers the screen the window is on, without decorations; the next call puts back the bounds
     * it had. The native window is released in between, as decorations change only then.
     */
    @Override
    public void toggleFullScreen() {
        GuiUtils.closeAllPopups();
        boolean enter = nonFullScreenBounds == null;
        Rectangle target;
        if (enter) {
            nonFullScreenBounds = getBounds();
            target = getGraphicsConfiguration().getBounds();
        } else {
            fullScreenPanelAnimator.stop();
            target = nonFullScreenBounds;
            nonFullScreenBounds = null;
        }
        super.dispose();
        setUndecorated(enter);
        setBounds(target);
        setVisible(true);
        if (enter) {
            showFullscreenLabel();
        }
    }

    @Override
    public boolean isFullScreened() {
        return nonFullScreenBounds != null;
    }

    @Override
    public void setFullScreenedSilently(boolean fullScreened) {
        nonFullScreenBounds = fullScreened ? new Rectangle(normalLocation, normalSize) : null;
    }

    @Override
    public void showFullscreenLabel() {
        if (!fullScreenPanelAnimator.isRunning()) {
            fullScreenPanelAnimator.updateLocationAndShow(this, true);
        }
    }

    private void updateTitle() {
        setTitle(MessageFormat.format(TITLE_PATTERN, params));
    }

    public JForexClientFormLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** Title parts: platform, account, mode, version, server, clock (macOS). */
    public Object[] getParams() {
        return params;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** True while the stored layout is being rebuilt. */
    public boolean isLoadingInProgress() {
        return loadingInProgress;
    }

    public Dimension getNormalSize() {
        return normalSize;
    }

    public Point getNormalLocation() {
        return normalLocation;
    }

    /** The bottom bar with the account statement; made when the window is built. */
    public ClientStatusBar getStatusBar() {
        return statusBar;
    }

    public MessagePanel getMessagePanel() {
        return messagePanel;
    }

    /** Empties the platform's message log. */
    public void clearMessageLog() {
        messagePanel.clearMessageLog();
    }

    /** Empties the message logs of every historical tester. */
    public void clearTesterMessages() {
        for (HistoricalTesterPanel panel : layoutManager.getBottomContainerController().getStrategyTestPanels()) {
            panel.clearMessageLog();
        }
    }

    public DowJonesNewsPanel getNewsPanel() {
        return newsPanel;
    }

    public void setNewsPanel(DowJonesNewsPanel newsPanel) {
        this.newsPanel = newsPanel;
    }

    public DowJonesCalendarPanel getCalendarPanel() {
        return calendarPanel;
    }

    public void setCalendarPanel(DowJonesCalendarPanel calendarPanel) {
        this.calendarPanel = calendarPanel;
    }
}
