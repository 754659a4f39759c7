/*
 * Drives a full client start against local auth and trading servers. signIn runs once for the
 * class. It starts both servers and points the client at them through system properties. It seeds
 * fresh settings with the last session's instruments, theme and zoom, then signs in and waits for
 * the main form. Every test then inspects that one shared session, mostly by searching the showing
 * Swing windows for components and polling until a condition holds. Swing work goes through onEdt,
 * and waiting goes through await, which gives up after about 15 seconds.
 */
package com.dalralix.dds2.greed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.ExoticInstrDisclaimerDialog;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.NonProfessionalDisclaimerDialog;
import com.dalralix.dds2.greed.gui.component.dowjones.calendar.CalendarTypeComboBox;
import com.dalralix.dds2.greed.gui.component.dowjones.calendar.DowJonesCalendarPanel;
import com.dalralix.dds2.greed.gui.component.dowjones.news.DowJonesNewsPanel;
import com.dalralix.dds2.greed.gui.component.dowjones.news.KeywordsTextField;
import com.dalralix.dds2.greed.gui.component.dowjones.news.TimeFrameComboBox;
import com.dalralix.dds2.greed.gui.component.menu.WhatsNewMenuAction;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorageImpl;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.util.ReportURLCreator;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.auth.DisclaimerAcceptances;
import stub.trading.TradingServerStub;

/**
 * What the start sets up after a sign-in against the stand-ins: the exotic instruments disclaimer
 * of the instrument subscribed last time, not yet accepted, is asked for and its acceptance is
 * handed back at the next sign-in, then the US stock's non-professional disclaimer, whose decline
 * unsubscribes it; the change-password and report links open pages naming the
 * account; Help's What's new shows its document; a news story opens with its body, a keyword
 * lists only its stories and a calendar type only its items; the theme and zoom stored with the
 * login dialog's settings are in force.
 */
public class AfterSignInTest {

    /**
     * Static because both servers are started once in signIn and stopped once in close, and are
     * shared by all tests.
     */
    private static TradingServerStub trading;
    private static AuthServerStub auth;

    @BeforeClass
    public static void signIn() throws Exception {
        // The port is read back with getPort below, so the property always carries the port the
        // server actually uses.
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        // Fresh temporary directories keep settings and stored logins from other runs out of this
        // session; the only settings present are the ones written here.
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, Files.createTempDirectory("login").toString());
        // the last session: an exotic instrument and a US stock subscribed, Dark theme and 125 % chosen
        ClientSettingsStorageImpl settings = new ClientSettingsStorageImpl();
        // These are the last session's subscriptions: USDTRY triggers the exotic instruments
        // disclaimer, and AAPLUSUSD triggers the non-professional one that the disclaimer test
        // later declines.
        settings.saveSelectedInstruments(List.of(Instrument.EURUSD, Instrument.USDTRY, Instrument.AAPLUSUSD));
        // Registered before the login dialog is created, so the client reads this storage with the
        // seeded instruments.
        GreedContext.put(GreedContext.SETTINGS_STORAGE, settings);
        LoginDialogController controller = onEdt(GreedClient::createLoginDialog);
        // The theme and zoom are saved through the controller on the event thread, so
        // storedThemeAndZoomAreInForce can find DARK and LARGE_125 after sign-in.
        onEdt(() -> {
            LoginDialogBean stored = controller.loadAndGetSettings();
            stored.setPlatformThemeValue(PlatformThemeValue.DARK_THEME);
            stored.setPlatformZoomValue(PlatformZoomValue.x125);
            controller.saveSettings(stored);
            return null;
        });
        LoginDialogBean bean = onEdt(controller::getLoginDialogBean);
        // These are the account name and password the auth server checks; the disclaimer and
        // report tests look for "demo".
        bean.setLoginName("demo");
        bean.setPassword("demo123");
        GreedClient.signIn(controller, bean);
        // The form is set in GreedContext before it is visible, so both the null check and
        // isShowing are needed.
        await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        });
    }

    @AfterClass
    public static void close() throws Exception {
        // The form and transport client may be null if sign-in failed, so each is closed only when
        // present; both servers are then stopped.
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
    public void unacceptedDisclaimerIsAskedForAfterSignInAndItsAcceptanceKept() throws Exception {
        await(() -> find(ExoticInstrDisclaimerDialog.class) != null);
        ExoticInstrDisclaimerDialog dialog = find(ExoticInstrDisclaimerDialog.class);
        onEdt(() -> {
            findButton(dialog, LocalizationManager.getText("disclaimer.button.agree")).doClick();
            return null;
        });
        // Disclaimer id 8 must be recorded as accepted on the auth server's side, not only in the
        // dialog.
        await(() -> DisclaimerAcceptances.accepted("demo").contains(8L));
        // then the US stock's non-professional disclaimer; declining it unsubscribes the stock alone
        await(() -> find(NonProfessionalDisclaimerDialog.class) != null);
        NonProfessionalDisclaimerDialog nonProfessional = find(NonProfessionalDisclaimerDialog.class);
        onEdt(() -> {
            findButton(nonProfessional, LocalizationManager.getText("disclaimer.button.not.agree")).doClick();
            return null;
        });
        await(() -> !InstrumentSubscriptionUtils.isInstrumentSubscribed(Instrument.AAPLUSUSD));
        // Only the declined stock is unsubscribed; the exotic instrument whose disclaimer was
        // accepted stays subscribed.
        assertTrue(InstrumentSubscriptionUtils.isInstrumentSubscribed(Instrument.USDTRY));
        // the next sign-in's list has it accepted
        String disclaimers = GreedContext.AUTHORIZATION_CLIENT.getAllProperties("demo", CommonContext.getConfig(CommonContext.TICKET),
                CommonContext.getConfig(CommonContext.SESSION_ID)).getProperty("disclaimerIdList");
        assertEquals("Y", status(disclaimers, 8));
        // Id 5 is still unaccepted ("N") after the decline.
        assertEquals("N", status(disclaimers, 5));
    }

    @Test
    public void changePasswordAndReportPagesNameTheAccount() throws Exception {
        assertTrue(read(ReportURLCreator.getUrl("password")).contains("Account: demo"));
        String report = read(ReportURLCreator.getUrl("position_report"));
        // The report text is passed as the message, so a failure shows what the page actually
        // returned.
        assertTrue(report, report.contains("Report position_report") && report.contains("Account: demo"));
        // a ticket the sign-in server did not issue gets no link ("Report not available")
        String ticket = CommonContext.getConfig(CommonContext.TICKET);
        // Everything after the last ':' is replaced with "0", so "x:123" becomes "x:0", a ticket
        // the server never issued.
        CommonContext.setConfig(CommonContext.TICKET, ticket.substring(0, ticket.lastIndexOf(':') + 1) + "0");
        try {
            assertNull(ReportURLCreator.getUrl("position_report"));
        } finally {
            // The real ticket is restored so the other tests keep a working session.
            CommonContext.setConfig(CommonContext.TICKET, ticket);
        }
    }

    @Test
    public void whatsNewShowsItsDocument() throws Exception {
        onEdt(() -> {
            // The action does not read its event, so it is run with null on the event thread as a
            // menu click would run it.
            new WhatsNewMenuAction().actionPerformed(null);
            return null;
        });
        // Every showing window is searched, because the document opens in a window of its own.
        await(() -> onEdt(() -> {
            for (JEditorPane pane : findAll(JEditorPane.class)) {
                if (pane.getDocument().getText(0, pane.getDocument().getLength()).contains("latest changes are listed here")) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void storyOpensWithItsBodyAndKeywordsAndCalendarTypeFilter() throws Exception {
        onEdt(() -> {
            // Both panels are added on the event thread; the calendar panel is searched for later
            // in this same test.
            layout().addNewsPanel();
            layout().addCalendarPanel();
            return null;
        });
        DowJonesNewsPanel news = find(DowJonesNewsPanel.class);
        onEdt(() -> {
            // LAST_HOUR selects the time frame whose listing the test expects to contain both
            // headlines.
            find(news, TimeFrameComboBox.class).setSelectedItem(TimeFrameComboBox.FxNewsTimeFrame.LAST_HOUR);
            return null;
        });
        JTable table = onEdt(() -> find(news, JTable.class));
        await(() -> onEdt(() -> row(table, "Yen slips as yields rise") >= 0 && row(table, "Sterling edges up on retail sales") >= 0));
        // a click on the story opens it with its body
        onEdt(() -> {
            // The click lands 2 pixels inside the first cell of the headline's row; it is a single
            // BUTTON1 click that is not a popup trigger.
            Rectangle cell = table.getCellRect(row(table, "Yen slips as yields rise"), 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        // the story's content pane
        await(() -> onEdt(() -> {
            // This pane is the first JEditorPane within the news panel.
            JEditorPane pane = find(news, JEditorPane.class);
            return pane.getDocument().getText(0, pane.getDocument().getLength()).contains("rose for a third session");
        }));
        // the keyword lists only its story
        onEdt(() -> {
            find(news, KeywordsTextField.class).setText("Yen");
            findButton(news, LocalizationManager.getText("button.search")).doClick();
            return null;
        });
        // Exactly one row must remain, and it must be the "Yen" headline.
        await(() -> onEdt(() -> table.getRowCount() == 1 && row(table, "Yen slips as yields rise") == 0));

        // the calendar's type ICC lists only its items
        DowJonesCalendarPanel calendar = find(DowJonesCalendarPanel.class);
        JTable calendarTable = onEdt(() -> find(calendar, JTable.class));
        onEdt(() -> {
            // The calendar type at index 1 is the one whose only item is the ECB press conference.
            find(calendar, CalendarTypeComboBox.class).setSelectedIndex(1);
            // the week ahead (its second combo box): the stand-in's events are upcoming, today's or tomorrow's
            findAll(calendar, JComboBox.class).get(1).setSelectedIndex(1);
            return null;
        });
        await(() -> onEdt(() -> calendarTable.getRowCount() == 1 && row(calendarTable, "ECB press conference") == 0));
    }

    @Test
    public void storedThemeAndZoomAreInForce() {
        IAppearanceThemeManager themes = UICoreServiceProvider.getAppearanceThemeManager();
        assertEquals(IAppearanceThemeManager.AppearanceTheme.DARK, themes.getCurrentTheme());
        assertEquals(IAppearanceThemeManager.ZoomMode.LARGE_125, themes.getCurrentZoomMode());
    }

    /** The status of the disclaimer of that id in a disclaimer list. */
    private static String status(String disclaimerIdList, long id) {
        JSONArray disclaimers = new JSONObject(disclaimerIdList).getJSONArray("discl_type_acceptance");
        for (int i = 0; i < disclaimers.length(); i++) {
            if (disclaimers.getJSONObject(i).getLong("discl_id") == id) {
                return disclaimers.getJSONObject(i).getString("status");
            }
        }
        return null;
    }

    private static JForexClientFormLayoutManager layout() {
        return (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
    }

    /** The view row whose cells show the text; -1 when none. */
    private static int row(JTable table, String text) {
        // Columns are searched too, because the text may sit in any column. String.valueOf turns a
        // null cell into "null" instead of throwing, and the first matching row is returned.
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int column = 0; column < table.getColumnCount(); column++) {
                if (String.valueOf(table.getValueAt(row, column)).contains(text)) {
                    return row;
                }
            }
        }
        return -1;
    }

    private static String read(String url) throws Exception {
        // getInputStream throws for an HTTP error status, so a page the server refuses fails the
        // test instead of reading as empty.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static <T> T find(Class<T> type) throws Exception {
        // The windows are searched on the event thread; the first match is returned, or null if
        // there is none.
        List<T> all = onEdt(() -> findAll(type));
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Only showing windows are searched, so hidden or disposed dialogs from earlier steps are not
     * found. This does not switch threads; callers run it through onEdt.
     */
    private static <T> List<T> findAll(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                found.addAll(findAll(window, type));
            }
        }
        return found;
    }

    private static <T> T find(Component component, Class<T> type) {
        List<T> all = findAll(component, type);
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Depth-first walk that puts the component itself before its children, so the outermost match
     * comes first.
     */
    private static <T> List<T> findAll(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(findAll(child, type));
            }
        }
        return found;
    }

    /**
     * Matches the exact button text, which callers take from LocalizationManager. It returns null
     * when nothing matches, so the caller's doClick fails the test.
     */
    private static AbstractButton findButton(Component component, String text) {
        for (AbstractButton button : findAll(component, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        return null;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times, 50 ms apart, for about 15 seconds in all. A final check is then
        // asserted, so a condition that never holds fails the test.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Runs the callable on the event thread and waits for it. A checked or runtime exception is
     * passed back and rethrown on the calling thread. This must not be called from the event
     * thread, because invokeAndWait refuses that.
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
