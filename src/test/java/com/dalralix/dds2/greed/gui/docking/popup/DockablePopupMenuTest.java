/*
 * Drives the client's real GUI end to end. A one-time sign-in against local auth and trading
 * server stubs brings up the main form, and the tests then find widgets by walking the component
 * trees of the showing windows and click popup menu items as a user would. Every Swing read or
 * change goes through onEdt, and await polls until an asynchronous click has had its effect. The
 * default uncaught handler gathers faults from any thread into the shared FAULTS list, which is
 * cleared before each click and read after it. Menu items are keyed by their localization key
 * path, so an item is recognized each time the popup is opened again.
 */
package com.dalralix.dds2.greed.gui.docking.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.dds2.greed.GreedClient;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.FullScreenWidgetWindow;
import com.dalralix.dds2.greed.gui.component.positions.PositionsTable;
import com.dalralix.dds2.greed.gui.component.quoter.TickButton;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.market.orderentry.OrderEntryWidget;
import com.dalralix.dds2.greed.gui.component.widget.orders.OrdersWidget;
import com.dalralix.dds2.greed.gui.component.widget.positions.PositionsWidget;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.tree.IDockableTree;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.ui.l10n.components.JLocalizableMenu;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * After a sign-in against the stand-ins, every enabled item of the positions table's row popup
 * (with one open position) and of the positions widget's tab popup in the bottom container does
 * its action or opens its screen without an uncaught fault. The tab popup is the one the docking
 * manager built for the widget's header; the row popup is opened by a right press on the row.
 */
public class DockablePopupMenuTest {

    /**
     * Evening out the split sizes changes nothing when the widget's tree has one tab group, as
     * after the undock clicked first; it is clicked for faults only.
     */
    private static final String ARRANGE_SIZE = "menu.item.arrange.size";

    /**
     * Filled from whatever thread throws, so it is synchronized. Each entry reads "thread name:
     * exception". Because it is cleared right before a click, its entries belong to the item
     * clicked last.
     */
    private static final List<String> FAULTS = Collections.synchronizedList(new ArrayList<>());

    /**
     * Both servers live for the whole class: signIn starts them and close stops them.
     */
    private static TradingServerStub trading;
    private static AuthServerStub auth;

    /**
     * Runs once for all tests, since they share one signed-in client. The order matters: both
     * servers are started and their addresses published as system properties before the login
     * dialog is made. Settings and login storage go to fresh temporary directories, so no layout
     * or user saved by an earlier run changes what the popups offer.
     */
    @BeforeClass
    public static void signIn() throws Exception {
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        // The port is read back from the running stub, so the client connects wherever the stub
        // actually listens.
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, Files.createTempDirectory("login").toString());
        // Installed before the client starts, so uncaught exceptions from its threads, the event
        // dispatch thread included, reach FAULTS; the stack trace is also printed for diagnosis.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            FAULTS.add(thread.getName() + ": " + e);
            e.printStackTrace();
        });
        LoginDialogController controller = onEdt(GreedClient::createLoginDialog);
        LoginDialogBean bean = onEdt(controller::getLoginDialogBean);
        bean.setLoginName("demo");
        bean.setPassword("demo123");
        GreedClient.signIn(controller, bean);
        // Sign-in finishes asynchronously. The form is looked up again on each poll because it may
        // not be in the context yet, and await gives it about five seconds.
        assertTrue(await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        }));
        // Turns one-click trading on, clicking only when it is off so that a saved on state is not
        // toggled off. openPosition then places its buy with a single press of the ask button.
        onEdt(() -> {
            JCheckBox oneClick = ((ClientForm) GreedContext.get(GreedContext.CLIENT_GUI)).getStatusBar()
                    .getAccountStatement().getOneClickCheckbox();
            if (!oneClick.isSelected()) {
                oneClick.doClick();
            }
            return null;
        });
    }

    /**
     * Each client piece is closed only if sign-in got far enough to put it in the context; the
     * servers are stopped last.
     */
    @AfterClass
    public static void close() throws Exception {
        ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
        if (form != null) {
            onEdt(form::closeMainWindow);
        }
        GreedTransportClient client = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
        if (client != null) {
            client.terminate();
        }
        auth.stop();
        trading.stop();
    }

    @Test
    public void everyPopupItemDoesItsActionWithoutAFault() throws Exception {
        // Problems are collected instead of asserted one at a time, so one run reports every
        // failing item.
        List<String> problems = new ArrayList<>();
        PositionsWidget positions = find(PositionsWidget.class);
        assertNotNull(positions);
        PositionsTable table = positions.getPositionsTable();
        // The row popup needs a row, so a position is opened first. The tab popup comes last
        // because the windows its items open are left in place.
        openPosition(table);
        clickRowPopup(table, problems);
        clickTabPopup(positions, problems);
        // All problems go into one failure message, one per line.
        assertTrue(String.join("\n", problems), problems.isEmpty());
    }

    /**
     * Orders put in full screen from its tab popup and taken out with Exit full screen is back in
     * its place (its tree, beside the same tabs) in the main window, and goes full screen again.
     */
    @Test
    public void widgetTakenOutOfFullScreenIsBackInItsPlace() throws Exception {
        // Found through the frames controller's dockables by matching each dockable's content, not
        // through the window tree.
        OrdersWidget orders = onEdt(() -> {
            for (IDockable d : GreedContext.getFramesController().getAllDockables()) {
                if (d.getContent() instanceof OrdersWidget) {
                    return (OrdersWidget) d.getContent();
                }
            }
            return null;
        });
        assertNotNull(orders);
        // The tree, the dockables beside the widget in order, and the home window are recorded
        // before any change; each round compares against them.
        IDockableTree tree = onEdt(() -> DockingFramework.getInstance().getFrameworkFacade().getTreeForDockable(orders.getUUID()));
        List<IDockable> place = onEdt(() -> new ArrayList<>(tree.getAllTreeDockables()));
        Window home = onEdt(() -> SwingUtilities.getWindowAncestor((Component) tree));
        // Two rounds check that the widget, once restored, can go full screen again.
        for (int round = 0; round < 2; round++) {
            clickTabPopupItem(orders, "menu.item.full.screen.widget");
            // The full screen window opens asynchronously; the widget's component must be inside
            // it and the window must be showing.
            assertTrue(await(() -> onEdt(() -> SwingUtilities.getWindowAncestor(orders.getComponent()) instanceof FullScreenWidgetWindow
                    && SwingUtilities.getWindowAncestor(orders.getComponent()).isShowing())));
            // Kept so that the second half can check that this very window was disposed.
            FullScreenWidgetWindow window = onEdt(() -> (FullScreenWidgetWindow) SwingUtilities.getWindowAncestor(orders.getComponent()));
            clickTabPopupItem(orders, "menu.item.exit.full.screen");
            // Restored means the full screen window is no longer displayable and the framework
            // maps the widget to the original tree object again, compared by identity.
            assertTrue(await(() -> onEdt(() -> !window.isDisplayable()
                    && DockingFramework.getInstance().getFrameworkFacade().getTreeForDockable(orders.getUUID()) == tree)));
            // The same dockables in the same order as before.
            assertEquals(place, onEdt(() -> new ArrayList<>(tree.getAllTreeDockables())));
            assertSame(home, onEdt(() -> SwingUtilities.getWindowAncestor(orders.getComponent())));
            // The full screen window's own tree must no longer be among the framework's trees.
            assertFalse(onEdt(() -> DockingFramework.getInstance().getFrameworkFacade().getDockableTrees().contains(window.getDockableTree())));
        }
    }

    /** Clicks the item of that key of the widget's tab popup, refreshed as showing it does. */
    private static void clickTabPopupItem(IWidget widget, String key) throws Exception {
        // Refresh, collect and lookup run in one event dispatch thread call, so they see the same
        // menu state. The result is null when no dockable holds the widget or the key is absent,
        // and the assertion then fails with the key as its message.
        JMenuItem item = onEdt(() -> {
            for (IDockable d : GreedContext.getFramesController().getAllDockables()) {
                if (d.getContent() == widget) {
                    DockablePopupMenu popup = (DockablePopupMenu) d.getHeader().getTabbedPopupMenu();
                    popup.refresh();
                    Map<String, JMenuItem> items = new LinkedHashMap<>();
                    collect(popup, "", items);
                    return items.get(key);
                }
            }
            return null;
        });
        assertNotNull(key, item);
        // Uses invokeLater rather than invokeAndWait: a click that opens a modal dialog would not
        // return until the dialog closed, and the test thread must stay free to poll.
        SwingUtilities.invokeLater(item::doClick);
    }

    /** The row popup: each item once, re-opened before every click; closing the position last. */
    private static void clickRowPopup(PositionsTable table, List<String> problems) throws Exception {
        // done holds the keys already clicked. The popup is opened and read again on every pass,
        // because a click closes it and may change its items.
        Set<String> done = new HashSet<>();
        while (true) {
            Map<String, JMenuItem> items = openRowPopup(table);
            if (items == null) {
                problems.add("row popup: did not open");
                return;
            }
            // the first item closes the position: it takes the row away, so it goes last
            List<String> keys = new ArrayList<>(items.keySet());
            // For example, keys [close, a, b] become [a, b, close]. The guard skips an empty
            // popup, where remove(0) would throw.
            if (!keys.isEmpty()) {
                keys.add(keys.remove(0));
            }
            String next = null;
            for (String key : keys) {
                if (!done.contains(key)) {
                    next = key;
                    break;
                }
            }
            // Every shown key has been clicked, so the open popup is dismissed by clearing the
            // menu selection path.
            if (next == null) {
                onEdt(() -> {
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                    return null;
                });
                return;
            }
            done.add(next);
            JMenuItem item = items.get(next);
            System.err.println("CLICK row popup > " + next);
            // An effect is either a new showing window (a screen or dialog) or a changed row
            // count, so both are recorded before the click.
            int rows = onEdt(table::getRowCount);
            Set<Object> before = windows();
            // Cleared just before the click, so only faults raised from here on are charged to
            // this item.
            FAULTS.clear();
            SwingUtilities.invokeLater(item::doClick);
            boolean effect = await(() -> !changes(before).isEmpty() || onEdt(table::getRowCount) != rows);
            if (!effect) {
                problems.add("row popup > " + next + ": no window, dialog or row change");
            }
            // New windows are disposed whether or not the item had an effect, so dialogs do not
            // pile up from one item to the next.
            closeNew(before);
            if (!FAULTS.isEmpty()) {
                problems.add("row popup > " + next + ": " + new ArrayList<>(FAULTS));
            }
            // Once the closing item has run the row is gone and the popup cannot be opened again,
            // so the loop ends.
            if (onEdt(table::getRowCount) == 0) {
                return;
            }
        }
    }

    /** A right press on the last row, as the table's popup delegate takes it; the items shown. */
    private static Map<String, JMenuItem> openRowPopup(PositionsTable table) throws Exception {
        // Dispatched synchronously at the center of the last row's first cell, with the
        // popup-trigger flag set, so the table's listeners treat it as a popup request.
        onEdt(() -> {
            int row = table.getRowCount() - 1;
            Rectangle cell = table.getCellRect(row, 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, cell.x + cell.width / 2, cell.y + cell.height / 2, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        // Read in a second event dispatch thread call, so anything the press queued with
        // invokeLater runs first. The opened popup is the first element of the menu selection
        // path; null means none opened.
        return onEdt(() -> {
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            if (path.length == 0 || !(path[0] instanceof JPopupMenu)) {
                return null;
            }
            Map<String, JMenuItem> items = new LinkedHashMap<>();
            collect((JPopupMenu) path[0], "", items);
            return items;
        });
    }

    /**
     * The widget's tab popup, refreshed as showing it does; each item once. Check items are
     * clicked twice so the widget ends as it was. The windows it opens (undocked frames, full
     * screen) stay: the later items act on the widget where it is then.
     */
    private static void clickTabPopup(PositionsWidget widget, List<String> problems) throws Exception {
        // The dockable is looked up once, because the same popup object is fetched from its header
        // and refreshed on each pass.
        IDockable dockable = onEdt(() -> {
            for (IDockable d : GreedContext.getFramesController().getAllDockables()) {
                if (d.getContent() == widget) {
                    return d;
                }
            }
            return null;
        });
        assertNotNull(dockable);
        DockablePopupMenu popup = (DockablePopupMenu) onEdt(dockable.getHeader()::getTabbedPopupMenu);
        Set<String> done = new HashSet<>();
        while (true) {
            Map<String, JMenuItem> items = onEdt(() -> {
                // Refreshed on every pass because earlier clicks may have moved the widget. Keys
                // that newly appear are clicked in later passes, and keys already done are not
                // clicked again.
                popup.refresh();
                Map<String, JMenuItem> all = new LinkedHashMap<>();
                collect(popup, "", all);
                return all;
            });
            String next = null;
            for (String key : items.keySet()) {
                if (!done.contains(key)) {
                    next = key;
                    break;
                }
            }
            if (next == null) {
                return;
            }
            done.add(next);
            JMenuItem item = items.get(next);
            // A check item is recognized by its type or by its class name, which also covers check
            // items not derived from JCheckBoxMenuItem.
            boolean check = item instanceof JCheckBoxMenuItem || item.getClass().getSimpleName().contains("CheckBox");
            System.err.println("CLICK tab popup > " + next);
            FAULTS.clear();
            // Each click, including the second one that puts a check item back, must change the
            // state snapshot. ARRANGE_SIZE is the only item allowed to change nothing.
            for (int i = 0; i < (check ? 2 : 1); i++) {
                String before = state(widget);
                SwingUtilities.invokeLater(item::doClick);
                boolean effect = await(() -> !before.equals(state(widget)));
                if (!effect && !next.equals(ARRANGE_SIZE)) {
                    problems.add("tab popup > " + next + (i > 0 ? " (second click)" : "") + ": nothing changed");
                }
            }
            // Gives faults from work the click started later on time to arrive before FAULTS is
            // read.
            Thread.sleep(300);
            if (!FAULTS.isEmpty()) {
                problems.add("tab popup > " + next + ": " + new ArrayList<>(FAULTS));
            }
        }
    }

    /** The windows shown, where the widget's tab sits and how it is laid out, its bars and toolbar settings. */
    private static String state(IWidget widget) throws Exception {
        // Builds one comparable string, so a change in any part makes it unequal. The parts are:
        // the identity hashes of the showing windows, the tree identity plus its group (or
        // "none"), the bounds of the widget's window, the component size, the toolbar and status
        // bar flags, and the stored toolbar configuration for the widget's class.
        return onEdt(() -> {
            StringBuilder sb = new StringBuilder();
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    sb.append(System.identityHashCode(window)).append(' ');
                }
            }
            IDockableTree tree = DockingFramework.getInstance().getFrameworkFacade().getTreeForDockable(widget.getUUID());
            sb.append('|').append(tree == null ? "none" : System.identityHashCode(tree) + tree.getGroup());
            Window window = SwingUtilities.getWindowAncestor(widget.getComponent());
            sb.append('|').append(window == null ? null : window.getBounds());
            sb.append('|').append(widget.getComponent().getSize());
            // The status bar counts as visible only when the widget has one, so a widget without
            // one always contributes false.
            sb.append('|').append(widget.isToolbarVisible()).append(widget.hasStatusBar() && widget.isStatusBarVisible());
            ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            sb.append('|').append(storage.getWidgetToolbarConfiguration(widget.getClass()));
            return sb.toString();
        });
    }

    /** A one-click buy from the order entry widget, as TradingScreensTest makes it. */
    private static void openPosition(PositionsTable table) throws Exception {
        OrderEntryWidget orderEntry = find(OrderEntryWidget.class);
        TickButton ask = onEdt(() -> orderEntry.getMediator().getTickerButtonsPanel().getAskButton());
        // Waits until the ask button shows a price and allows trading, so the press is not made
        // before quotes arrive.
        assertTrue(await(() -> onEdt(() -> ask.getPrice() > 0 && ask.isTradingPossible())));
        int before = onEdt(table::getRowCount);
        onEdt(() -> {
            // A button 1 press and release at (5,5) inside the button, dispatched directly on the
            // event dispatch thread.
            ask.dispatchEvent(new MouseEvent(ask, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            ask.dispatchEvent(new MouseEvent(ask, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        // Exactly one new row must appear.
        assertTrue(await(() -> onEdt(() -> table.getRowCount() == before + 1)));
    }

    /**
     * Keeps only showing windows, so hidden or disposed ones drop out. The set compares by
     * identity, so each window object counts on its own.
     */
    private static Set<Object> windows() throws Exception {
        return onEdt(() -> {
            Set<Object> result = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    result.add(window);
                }
            }
            return result;
        });
    }

    /**
     * Returns the showing windows that were not in before, compared by identity; an empty result
     * means no new window.
     */
    private static Set<Object> changes(Set<Object> before) throws Exception {
        Set<Object> now = windows();
        Set<Object> result = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object o : now) {
            if (!before.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Waits briefly for windows the click opens late, then queues a dispose for each new one. The
     * final empty call on the event dispatch thread returns only after those disposals have run.
     */
    private static void closeNew(Set<Object> before) throws Exception {
        Thread.sleep(300);
        for (Object o : windows()) {
            if (!before.contains(o)) {
                SwingUtilities.invokeLater(((Window) o)::dispose);
            }
        }
        onEdt(() -> null);
    }

    /** The visible, enabled leaf items; a check menu's own check and the tile panel are no leaf items. */
    private static void collect(Container menu, String path, Map<String, JMenuItem> items) {
        // A JMenu keeps its items in its popup, so getMenuComponents is read instead of
        // getComponents; any other container gives its direct children.
        Component[] components = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
        for (Component component : components) {
            // Hidden or disabled entries are skipped, along with everything under a disabled
            // submenu.
            if (!component.isVisible() || !component.isEnabled()) {
                continue;
            }
            // A JMenu is checked first because it is also a JMenuItem. Its key plus " > " becomes
            // the prefix for its items, for example "parent.key > child.key".
            if (component instanceof JMenu) {
                collect((Container) component, path + key((JMenuItem) component) + " > ", items);
            } else if (component instanceof JMenuItem) {
                // A duplicate key replaces the earlier item but keeps the earlier item's position
                // in the LinkedHashMap.
                items.put(path + key((JMenuItem) component), (JMenuItem) component);
            }
        }
    }

    /**
     * Prefers the localization key, so an item is named the same in any language. An icon-only
     * item without a key is named by the icon's string form; otherwise the shown text is used,
     * which may be null.
     */
    private static String key(JMenuItem item) {
        String key = item instanceof JLocalizableMenuItem ? ((JLocalizableMenuItem) item).getTextKey()
                : item instanceof JLocalizableMenu ? ((JLocalizableMenu) item).getTextKey() : null;
        if (key == null && item.getIcon() != null && item.getText() == null) {
            return String.valueOf(item.getIcon());
        }
        return key != null ? key : item.getText();
    }

    /**
     * Searches the showing windows in Window.getWindows order and returns the first match found
     * depth first, or null.
     */
    private static <T> T find(Class<T> type) throws Exception {
        return onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    T found = find(window, type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        });
    }

    /**
     * Depth first: the component itself is tested before its children.
     */
    private static <T> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls up to 100 times with 50 ms pauses, about five seconds in all. It then returns one
     * final evaluation, so a condition that turned true during the last pause still passes.
     */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        return condition.call();
    }

    /**
     * Runs the callable synchronously on the event dispatch thread and returns its result. An
     * exception thrown there is caught and rethrown on the caller's thread.
     * SwingUtilities.invokeAndWait throws an Error when called from the event dispatch thread
     * itself, so this is called only from test threads.
     */
    private static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }
}
