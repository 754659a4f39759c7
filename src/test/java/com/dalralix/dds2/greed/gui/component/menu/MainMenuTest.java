/*
 * Signs in to local auth and trading servers before any test, pointing the client at them through
 * system properties and starting the platform through a reflective call. The first test clicks
 * every visible, enabled menu item, spots a change by comparing snapshots of showing windows and
 * docked widgets, closes whatever opened, and collects uncaught exceptions from a default handler.
 * The second test logs out and polls the auth server's activity log. Name ordering puts
 * "everyMenuItem…" before "logoutSends…", so logout runs last. After the class, the main window is
 * closed, the transport is terminated and both servers stop.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import static org.junit.Assert.assertTrue;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedClient;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonRadioButtonMenuItem;
import com.dalralix.ui.components.popup.HyperlinkMenuItem;
import com.dalralix.ui.l10n.components.JLocalizableMenu;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * Every enabled item of the main window's menu bar, clicked after a sign-in against the stand-ins,
 * opens its window, dialog or widget (or does its action) without an uncaught fault; then File →
 * Logout, which ends the session, so the tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

    /**
     * Left out: Exit, Logout and Reconnect end or restart the session, "open in file explorer"
     * hands over to the system's file browser; every hyperlink item (account, reports, calendars,
     * help links) opens the web browser and is left out too.
     */
    private static final Set<String> SKIPPED = new HashSet<>(Arrays.asList("menu.item.exit", "menu.item.logout",
            "menu.item.reconnect", "tooltip.open.in.file.explorer"));
    /** Items doing an action that shows no screen of its own. */
    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("label.full.screen", "menu.item.create.backup",
            "menu.item.check.for.updates"));

    /**
     * Synchronized because the default handler adds entries from whichever thread died, while the
     * test thread reads and clears the list.
     */
    private static final List<String> FAULTS = Collections.synchronizedList(new ArrayList<>());

    private static TradingServerStub trading;
    private static AuthServerStub auth;

    @BeforeClass
    public static void signIn() throws Exception {
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        // The port actually bound is read back with getPort and published as a property, so
        // nothing depends on a fixed port.
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        // Fresh temporary directories mean each run starts with empty settings and an empty login
        // store.
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, Files.createTempDirectory("login").toString());
        // Only exceptions that no code caught reach this handler; each one is recorded with its
        // thread name and printed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            FAULTS.add(thread.getName() + ": " + e);
            e.printStackTrace();
        });
        // The login dialog is created on the event thread only to obtain its controller for
        // startPlatform; authentication itself is done directly below, with no typing into the
        // dialog.
        LoginDialogController controller = onEdt(GreedClient::createLoginDialog);
        AuthorizationServerResponse response = GreedContext.AUTHORIZATION_CLIENT.authenticate("demo", "demo123", null, null,
                "main-menu", null, null);
        assertTrue(response.getMessage(), response.isOK());
        GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, response);
        GreedContext.put(GreedContext.LOGIN_NAME, "demo");
        // the start's own step, package-private in GreedClient
        Method startPlatform = GreedClient.class.getDeclaredMethod("startPlatform", ILoginDialogController.class);
        // setAccessible is needed because startPlatform is not public; the null target means a
        // static method is invoked.
        startPlatform.setAccessible(true);
        startPlatform.invoke(null, controller);
        // Polls up to 300 times at 50 ms, about 15 seconds, until the main form exists and is
        // showing; isShowing is read on the event thread.
        assertTrue(await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        }, 300));
    }

    @AfterClass
    public static void close() throws Exception {
        // The form and the transport client may be absent if startup never got that far, hence the
        // null checks.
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
    public void everyMenuItemOpensItsScreenWithoutAFault() throws Exception {
        ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
        // The menu is walked on the event thread. The LinkedHashMap keeps menu order, so items are
        // clicked and reported in the order they appear.
        Map<JMenuItem, String> items = onEdt(() -> {
            Map<JMenuItem, String> all = new LinkedHashMap<>();
            JMenuBar bar = form.getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                // the status components sharing the bar are no menus
                if (bar.getMenu(i) != null) {
                    collect(bar.getMenu(i), "", all);
                }
            }
            return all;
        });
        // the language, theme and zoom in use, clicked again at the end
        List<JMenuItem> selectedRadios = onEdt(() -> {
            // This snapshot is taken before any click, because clicking radio items changes which
            // one is selected.
            List<JMenuItem> selected = new ArrayList<>();
            for (JMenuItem item : items.keySet()) {
                if (isRadio(item) && item.isSelected()) {
                    selected.add(item);
                }
            }
            return selected;
        });
        List<String> problems = new ArrayList<>();
        for (Map.Entry<JMenuItem, String> entry : items.entrySet()) {
            JMenuItem item = entry.getKey();
            String path = entry.getValue();
            String key = key(item);
            if (SKIPPED.contains(key) || item instanceof HyperlinkMenuItem) {
                System.err.println("SKIPPED " + path);
                continue;
            }
            // An item must show something unless it is an action, a radio item or sits under the
            // status bar menu. Check boxes and full screen are clicked twice, so their state ends
            // where it began.
            boolean screen = !ACTIONS.contains(key) && !isRadio(item) && !path.contains("status.bar");
            boolean toggle = isCheckBox(item) || "label.full.screen".equals(key);
            System.err.println("CLICK " + path);
            Set<Object> before = shown();
            // Clearing the list first means only faults reported while this item is handled are
            // charged to it.
            FAULTS.clear();
            click(item, screen, before);
            Set<Object> changed = changes(before);
            if (screen && changed.isEmpty()) {
                problems.add(path + ": no window, dialog or widget appeared");
            }
            if (toggle) {
                Set<Object> opened = shown();
                click(item, screen, opened);
                // A second click is expected to change the set as well, for example by hiding what
                // the first click showed.
                if (screen && changes(opened).isEmpty()) {
                    problems.add(path + ": a second click changed nothing");
                }
            }
            // New items are measured against the snapshot from before the first click, so anything
            // left from either click is closed.
            closeNew(before);
            if (!FAULTS.isEmpty()) {
                problems.add(path + ": " + new ArrayList<>(FAULTS));
            }
        }
        FAULTS.clear();
        for (JMenuItem item : selectedRadios) {
            // Re-clicking the radio items selected at the start restores language, theme and zoom;
            // there is no waiting for a screen, because none is expected.
            click(item, false, shown());
        }
        if (!FAULTS.isEmpty()) {
            problems.add("restoring " + selectedRadios + ": " + FAULTS);
        }
        assertTrue(String.join("\n", problems), problems.isEmpty());
    }

    @Test
    public void logoutSendsItsActivityEntryUnderTheSessionThatEnded() throws Exception {
        // The session id is read before logout, because the log entry must carry the session that
        // ended.
        String session = CommonContext.getConfig(CommonContext.SESSION_ID);
        JMenuItem logout = onEdt(() -> {
            Map<JMenuItem, String> all = new LinkedHashMap<>();
            collect(((ClientForm) GreedContext.get(GreedContext.CLIENT_GUI)).getJMenuBar().getMenu(0), "", all);
            // Menu 0 is searched for the logout item; get throws NoSuchElementException if it is
            // not there.
            return all.keySet().stream().filter(item -> "menu.item.logout".equals(key(item))).findFirst().get();
        });
        onEdt(() -> {
            // Unlike click, this runs synchronously on the event thread, and the test waits for it
            // to return.
            logout.doClick();
            return null;
        });
        URL activityLog = new URL("http://127.0.0.1:" + auth.getPort() + "/log/activity");
        // Polls the auth server's activity log up to 100 times at 50 ms, about 5 seconds, for a
        // logout entry naming the session.
        assertTrue(await(() -> new String(activityLog.openStream().readAllBytes(), StandardCharsets.UTF_8).lines()
                .anyMatch(entry -> entry.contains("Platform logout initialized by user") && entry.contains(session)), 100));
    }

    /** Clicks later on the event thread (a modal dialog must not block the test) and lets it settle. */
    private static void click(JMenuItem item, boolean screen, Set<Object> before) throws Exception {
        // When a screen is expected, waits up to about 5 seconds for a change, then another 500
        // ms. The empty invokeAndWait returns only once earlier queued events have run; a modal
        // dialog dispatches events in its own loop, so this does not hang.
        SwingUtilities.invokeLater(item::doClick);
        if (screen) {
            await(() -> !changes(before).isEmpty(), 100);
        }
        Thread.sleep(500);
        onEdt(() -> null);
    }

    /** The windows shown and the widgets docked in the main window's layout. */
    private static Set<Object> shown() throws Exception {
        return onEdt(() -> {
            // The set compares by identity, so distinct windows or dockables that are equal by
            // equals() still count separately.
            Set<Object> result = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    result.add(window);
                }
            }
            // Docked widgets are included because they open inside the main window rather than as
            // windows of their own.
            for (IDockable dockable : GreedContext.getFramesController().getAllDockables()) {
                result.add(dockable);
            }
            return result;
        });
    }

    /** What appeared or went away since. */
    private static Set<Object> changes(Set<Object> before) throws Exception {
        // Returns the symmetric difference: with before {A, B} and now {B, C}, the result is {A,
        // C}. So something hidden counts as a change just as something shown does.
        Set<Object> now = shown();
        Set<Object> result = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object o : now) {
            if (!before.contains(o)) {
                result.add(o);
            }
        }
        for (Object o : before) {
            if (!now.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /** Disposes the windows and closes the widgets that are new since. */
    private static void closeNew(Set<Object> before) throws Exception {
        for (Object o : shown()) {
            if (!before.contains(o)) {
                // Disposal is queued on the event thread, so a closing question in a modal dialog
                // does not block the test thread.
                SwingUtilities.invokeLater(() -> {
                    if (o instanceof Window) {
                        ((Window) o).dispose();
                    } else {
                        GreedContext.getFramesController().closeWidget(((IDockable) o).getID());
                    }
                });
            }
        }
        // a question asked on closing (save the new strategy?) goes unanswered
        for (int i = 0; i < 3; i++) {
            // Three rounds of 300 ms give windows that pop up during closing time to appear, and
            // each round disposes them.
            Thread.sleep(300);
            for (Object o : shown()) {
                if (o instanceof Window && !before.contains(o)) {
                    SwingUtilities.invokeLater(((Window) o)::dispose);
                }
            }
        }
        // The empty invokeAndWait waits until the queued disposals have run.
        onEdt(() -> null);
    }

    /**
     * Paths are built from item keys joined by " > ". JMenu is tested first because it is itself a
     * JMenuItem; submenus are walked whatever their state, while only visible, enabled leaf items
     * are kept, and separators are skipped.
     */
    private static void collect(JMenu menu, String path, Map<JMenuItem, String> items) {
        String menuPath = path + key(menu) + " > ";
        for (Component component : menu.getMenuComponents()) {
            if (component instanceof JMenu) {
                collect((JMenu) component, menuPath, items);
            } else if (component instanceof JMenuItem && component.isVisible() && component.isEnabled()) {
                items.put((JMenuItem) component, menuPath + key((JMenuItem) component));
            }
        }
    }

    private static String key(JMenuItem item) {
        // Localizable items and menus give their text key; any other item, or one whose key is
        // null, falls back to its shown text.
        String key = item instanceof JLocalizableMenuItem ? ((JLocalizableMenuItem) item).getTextKey()
                : item instanceof JLocalizableMenu ? ((JLocalizableMenu) item).getTextKey() : null;
        return key != null ? key : item.getText();
    }

    private static boolean isRadio(JMenuItem item) {
        return item instanceof CommonRadioButtonMenuItem || item instanceof JRadioButtonMenuItem;
    }

    private static boolean isCheckBox(JMenuItem item) {
        return item instanceof CommonCheckBoxMenuItem || item instanceof JCheckBoxMenuItem;
    }

    /**
     * Checks up to `tries` times at 50 ms intervals, then makes one last check, and returns false
     * rather than throwing on timeout; exceptions thrown by the condition propagate.
     */
    private static boolean await(Callable<Boolean> condition, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.call();
    }

    /**
     * Runs the callable on the event thread, waits for it, and rethrows any Exception it threw on
     * the calling thread. Other throwables surface from invokeAndWait as
     * InvocationTargetException. It must not be called from the event thread itself, where
     * invokeAndWait throws an Error.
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
