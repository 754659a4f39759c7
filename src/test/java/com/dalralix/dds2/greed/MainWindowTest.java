/*
 * Starts the whole client once for the class and drives its shown main window from the test
 * thread. signIn starts a local auth server and a local trading server and points the client at
 * them through system properties. It also gives the client fresh temporary settings and login
 * directories, authenticates, and starts the platform. Every Swing read or action goes through
 * onEdt, which runs a Callable on the event dispatch thread and rethrows its exception on the
 * caller. await polls a condition until it holds or about 15 s pass, and find walks component
 * trees to reach controls by type and predicate. All tests share the one signed-in window, so they
 * put back what they open or toggle, such as popups, status bar items, charts and the search text.
 */
package com.dalralix.dds2.greed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.charts.drawings.DrawingsManager;
import com.dalralix.charts.drawings.PatternWidgetChartObject;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.ClientStatusBar;
import com.dalralix.dds2.greed.gui.component.chart.DockingUndockedJFrame;
import com.dalralix.dds2.greed.gui.component.chart.toolbar.ChartToolBar.ButtonType;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.CryptoDisclaimerDialog;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.NonProfessionalDisclaimerDialog;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.PatternWidgetDisclaimerDialog;
import com.dalralix.dds2.greed.gui.component.ticker.TickerPanel;
import com.dalralix.dds2.greed.gui.component.ticker.table.TickerUnsubscribedTable;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.component.widget.positions.PositionsWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.auth.DisclaimerAcceptances;
import stub.trading.TradingServerStub;

/**
 * The main window as the start opens it after a sign-in against the stand-ins: a widget of the
 * bottom container undocked into a window of its own and docked back through the layout.
 */
public class MainWindowTest {

    /**
     * Static because JUnit runs signIn before any instance exists; kept so the title test can read
     * the port and close can stop the server.
     */
    private static TradingServerStub trading;
    private static AuthServerStub auth;

    @BeforeClass
    public static void signIn() throws Exception {
        // The port is read back from the server itself and published as a system property before
        // the platform starts; the title test later expects this same port in the window title.
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        // Points the authorization client's login URL at the local auth server on its reported
        // port.
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        // Fresh temporary directories for settings and saved users, so nothing written by another
        // run is read at start.
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, Files.createTempDirectory("login").toString());
        // The login dialog is built on the event dispatch thread because it creates Swing
        // components; its controller is what startPlatform receives.
        LoginDialogController controller = onEdt(GreedClient::createLoginDialog);
        // Authentication goes straight through the shared authorization client rather than through
        // the dialog; the response and login name are put into GreedContext before startPlatform
        // is called.
        AuthorizationServerResponse response = GreedContext.AUTHORIZATION_CLIENT.authenticate("demo", "demo123", null, null,
                "main-window", null, null);
        // The server's message is the assertion text, so a refused sign-in shows why.
        assertTrue(response.getMessage(), response.isOK());
        GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, response);
        GreedContext.put(GreedContext.LOGIN_NAME, "demo");
        GreedClient.startPlatform(controller);
        // The form is first null in the context until the platform registers it, and isShowing is
        // asked on the event dispatch thread; await keeps polling until both hold.
        await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        });
    }

    @AfterClass
    public static void close() throws Exception {
        // The form and transport client are looked up again and may be null when startup did not
        // get that far; the window is closed on the event dispatch thread before the connection
        // and servers go down.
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
    public void widgetUndocksIntoItsOwnWindowAndDocksBack() throws Exception {
        ClientFormLayoutManager layout = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        ClientDockableTree bottom = layout.getBottomDockableTree();
        // Takes the first dockable in the bottom tree whose widget allows undocking, or null; the
        // tree is read on the event dispatch thread.
        AbstractWidget widget = onEdt(() -> {
            for (IDockable dockable : bottom.getAllTreeDockables()) {
                AbstractWidget content = ((ClientDockable) dockable).getContent();
                if (content.isUndockAllowed()) {
                    return content;
                }
            }
            return null;
        });
        assertNotNull(widget);
        // The panel id is what the bottom tree is later searched by, both to see the widget leave
        // and to see it return.
        int id = widget.getPanelId();

        onEdt(() -> {
            GreedContext.getFramesController().undockWidget(widget);
            return null;
        });
        // Undocking is not awaited by undockWidget itself, so the test polls until the bottom
        // container has exactly one undocked frame, then checks the id is gone from the tree.
        await(() -> onEdt(() -> layout.getUndockedFramesController().getFrames(ContainerType.BOTTOM).size() == 1));
        assertNull(onEdt(() -> bottom.getDockableByID(id)));

        // Closing the undocked frame is the path that docks the widget back; afterwards the id is
        // in the tree again and the bottom container has no frames left.
        DockingUndockedJFrame frame = onEdt(() -> layout.getUndockedFramesController().getFrames(ContainerType.BOTTOM).get(0));
        onEdt(() -> {
            GreedContext.getFramesController().closeUndockedFrame(frame);
            return null;
        });
        await(() -> onEdt(() -> bottom.getDockableByID(id) != null));
        assertEquals(0, (int) onEdt(() -> layout.getUndockedFramesController().getFrames(ContainerType.BOTTOM).size()));
    }

    @Test
    public void titleNamesTheVersionAndTheTradingServer() throws Exception {
        ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
        String title = onEdt(form::getTitle);
        assertTrue(title, title.endsWith("- " + GreedContext.getPlatformVersion() + " 127.0.0.1:" + trading.getPort()));
    }

    @Test
    public void rightPressOnAWidgetTabOpensItsMenu() throws Exception {
        ClientFormLayoutManager layout = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        // The positions widget's dockable is looked up by content type among the bottom tree's
        // dockables; null when there is none.
        IDockable positions = onEdt(() -> {
            for (IDockable dockable : layout.getBottomDockableTree().getAllTreeDockables()) {
                if (dockable.getContent() instanceof PositionsWidget) {
                    return dockable;
                }
            }
            return null;
        });
        assertNotNull(positions);
        // The header's tab component and its popup menu are read once, so the press and the later
        // isShowing check use the same objects.
        Component tab = positions.getHeader().getComponent();
        JPopupMenu menu = positions.getHeader().getTabbedPopupMenu();
        onEdt(() -> {
            // A right-button press (button 3, popup trigger true, one click, at 5,5 in the tab) is
            // dispatched straight to the tab component, as a real press would arrive.
            tab.dispatchEvent(new MouseEvent(tab, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                    5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        await(() -> onEdt(menu::isShowing));
        // The menu is hidden again so later tests do not start with an open popup.
        onEdt(() -> {
            menu.setVisible(false);
            return null;
        });
    }

    @Test
    public void statusBarShowsTheItemsTickedInTheViewMenuAndKeepsThemForTheNextStart() throws Exception {
        ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
        // find reaches items inside the menu bar's menus because it descends into a JMenu through
        // its menu components; the status bar submenu is picked by its text key.
        CommonMenu statusBarMenu = onEdt(() -> find(form.getJMenuBar(), CommonMenu.class, m -> "status.bar".equals(m.getTextKey())));
        assertNotNull(statusBarMenu);
        JMenuItem selectAll = menuItem(statusBarMenu, "button.select.all");
        // doClick toggles the item, so "select all" is clicked only when it is not yet selected; a
        // second click would turn every item off.
        onEdt(() -> {
            if (!selectAll.isSelected()) {
                selectAll.doClick();
            }
            return null;
        });
        // Each of these caption keys must then be showing in the status bar, along with the
        // one-click checkbox of the account statement.
        String[] captions = {"label.equity", "status.bar.free.margin", "label.used.margin", "label.profit.loss",
            "label.use.of.leverage", "status.bar.used.heap", "tab.header.workspace", "status.bar.connection", "status.bar.detached.frames"};
        for (String caption : captions) {
            assertTrue(caption, onEdt(() -> caption(form.getStatusBar(), caption).isShowing()));
        }
        assertTrue(onEdt(form.getStatusBar().getAccountStatement().getOneClickCheckbox()::isShowing));
        // The connection value is compared with the localized "label.connected" text and is
        // awaited, since the status may still be updating.
        await(() -> onEdt(() -> LocalizationManager.getText("label.connected").equals(value(form.getStatusBar(), "status.bar.connection"))));

        // Turning the connection item off hides its caption at once in the live bar.
        JMenuItem connection = menuItem(statusBarMenu, "status.bar.menu.connection.status");
        onEdt(() -> {
            connection.doClick();
            return null;
        });
        assertFalse(onEdt(() -> caption(form.getStatusBar(), "status.bar.connection").isShowing()));
        // A newly built status bar reads the choice back: its connection item's container is
        // hidden while the used heap item's stays visible, which shows the ticks are kept for the
        // next start.
        ClientStatusBar next = onEdt(ClientStatusBar::new);
        assertFalse(onEdt(() -> caption(next, "status.bar.connection").getParent().isVisible()));
        assertTrue(onEdt(() -> caption(next, "status.bar.used.heap").getParent().isVisible()));
        // Clicking again turns the connection item back on for the other tests.
        onEdt(() -> {
            connection.doClick();
            return null;
        });
    }

    @Test
    public void rightClickOnTheStatusBarShowsItsPopupWhoseItemsChangeTheBar() throws Exception {
        ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
        ClientStatusBar bar = form.getStatusBar();
        // the mouse moved onto the connection caption and pressed there, as the window hands it on
        onEdt(() -> {
            JLocalizableLabel caption = caption(bar, "status.bar.connection");
            Point at = SwingUtilities.convertPoint(caption, 2, 2, form);
            form.dispatchEvent(new MouseEvent(form, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, at.x, at.y, 0, false));
            form.dispatchEvent(new MouseEvent(form, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                    at.x, at.y, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        // A popup counts only if it is the first element of the menu selection path, is showing
        // and was invoked from inside the status bar.
        await(() -> onEdt(() -> shownPopup() != null && SwingUtilities.isDescendingFrom(shownPopup().getInvoker(), bar)));
        JPopupMenu popup = onEdt(MainWindowTest::shownPopup);
        JMenuItem connection = onEdt(() -> find(popup, JLocalizableMenuItem.class,
                i -> "status.bar.menu.connection.status".equals(i.getTextKey())));
        // The caption's current state is recorded, since the first click must flip it whatever it
        // was and the second must restore it.
        boolean shown = onEdt(() -> caption(bar, "status.bar.connection").isShowing());
        onEdt(() -> {
            connection.doClick();
            return null;
        });
        assertEquals(!shown, (boolean) onEdt(() -> caption(bar, "status.bar.connection").isShowing()));
        // The second click and hiding the popup leave the bar and the menus as they were.
        onEdt(() -> {
            connection.doClick();
            popup.setVisible(false);
            return null;
        });
        assertEquals(shown, (boolean) onEdt(() -> caption(bar, "status.bar.connection").isShowing()));
    }

    /**
     * The chart toolbar's Patterns first asks the pattern widget disclaimer: declining starts no
     * drawing, agreeing starts the widget's drawing, and the next time it starts at once.
     */
    @Test
    public void patternsOnAChartFirstAsksItsDisclaimer() throws Exception {
        ClientFormLayoutManager layout = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        // Opening a EUR/USD chart is awaited because the chart widget appears in the frames
        // controller only later.
        onEdt(() -> {
            layout.getWorkspaceHelper().showChart(Instrument.EURUSD, true);
            return null;
        });
        await(() -> onEdt(() -> chart() != null));
        ChartWidget chart = onEdt(MainWindowTest::chart);
        // The drawings manager is taken from the charts controller by the widget's panel id; it
        // holds the chart object a tool has just started.
        DrawingsManager drawings = DDSChartsControllerImpl.getInstance().getChart(chart.getPanelId()).getDrawingsManager();
        // The patterns button is found among the toolbar's buttons by its action command, which
        // equals the PATTERNS button type's name.
        AbstractButton patterns = onEdt(() -> find(chart.getChartToolBar(), AbstractButton.class,
                b -> ButtonType.PATTERNS.name().equals(b.getActionCommand())));
        // Declining is answered first and agreeing second; only after agreeing is the new chart
        // object a pattern widget object.
        for (String answer : new String[] {"disclaimer.button.not.agree", "disclaimer.button.agree"}) {
            // The click is queued with invokeLater rather than run through onEdt, so the test
            // thread does not wait on it and can go on to find and answer the dialog it opens.
            SwingUtilities.invokeLater(patterns::doClick);
            await(() -> onEdt(() -> shown(PatternWidgetDisclaimerDialog.class) != null));
            PatternWidgetDisclaimerDialog dialog = onEdt(() -> shown(PatternWidgetDisclaimerDialog.class));
            onEdt(() -> {
                find(dialog, CommonButton.class, b -> answer.equals(b.getTextKey())).doClick();
                return null;
            });
            await(() -> onEdt(() -> !dialog.isShowing()));
            assertEquals("disclaimer.button.agree".equals(answer), onEdt(() -> drawings.getNewChartObject() instanceof PatternWidgetChartObject));
        }
        // The current object is recorded so the third click can be told apart: it must start a new
        // pattern widget object, different from this one, with no disclaimer shown.
        Object first = onEdt(drawings::getNewChartObject);
        SwingUtilities.invokeLater(patterns::doClick);
        await(() -> onEdt(() -> drawings.getNewChartObject() instanceof PatternWidgetChartObject && drawings.getNewChartObject() != first));
        assertNull(onEdt(() -> shown(PatternWidgetDisclaimerDialog.class)));
        // The chart is closed so the other tests find no chart widget left open.
        onEdt(() -> {
            layout.getChartTabsController().closeWidget(chart.getPanelId());
            return null;
        });
    }

    /**
     * Returns the first chart widget among the frames controller's dockables, or null while none
     * is open; it is called only through onEdt.
     */
    private static ChartWidget chart() {
        for (IDockable d : GreedContext.getFramesController().getAllDockables()) {
            if (d.getContent() instanceof ChartWidget) {
                return (ChartWidget) d.getContent();
            }
        }
        return null;
    }

    /**
     * "GBP" typed into the instrument list's search shows the matching instruments still to add,
     * GBP/USD among them; a click on its subscribe cell subscribes it and it moves to the list.
     */
    @Test
    public void theInstrumentListsSearchShowsTheInstrumentsToAdd() throws Exception {
        // Finds the table of instruments still to add in the filtered list; GBP/USD must be in it
        // and USD/JPY, which does not match "GBP", must not.
        TickerPanel list = search("GBP");
        TickerUnsubscribedTable toAdd = onEdt(() -> find(list, TickerUnsubscribedTable.class, t -> true));
        assertTrue(onEdt(() -> toAdd.isShowing() && row(toAdd, Instrument.GBPUSD) >= 0 && row(toAdd, Instrument.USDJPY) < 0));
        clickToAdd(toAdd, Instrument.GBPUSD);
        // Subscribing moves the instrument: it appears among the list's instruments by name and
        // its row leaves the table of instruments to add.
        await(() -> onEdt(() -> list.getInstruments().contains("GBP/USD") && row(toAdd, Instrument.GBPUSD) < 0));
        // The search is emptied again so later tests start from the unfiltered list.
        search("");
    }

    /**
     * A press near the left edge of the instrument list's group box, back after the emptied search
     * lost the focus, shows the search field as a press anywhere else off its arrow does.
     */
    @Test
    public void aPressNearTheGroupBoxsLeftEdgeShowsTheSearchField() throws Exception {
        TickerPanel list = search("");
        JComboBox<?> groups = onEdt(() -> find(list.getFilterPanel(), JComboBox.class, b -> true));
        // Moving focus to the ticker table takes it from the search field, so the field is no
        // longer shown and the group box is.
        onEdt(() -> list.getTickerTable().requestFocusInWindow());
        await(() -> onEdt(groups::isShowing));
        assertTrue(onEdt(() -> {
            // The press falls at x = 3, on the box's left edge and well away from its arrow, at
            // half its height, with the left button and no popup trigger; the search field must
            // then be a visible text field.
            groups.dispatchEvent(new MouseEvent(groups, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                    3, groups.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
            return find(list.getFilterPanel(), JTextField.class, JTextField::isVisible) != null;
        }));
        search("");
    }

    /**
     * BTC/USD, found by "BTC" in the instrument list's search, first asks the crypto disclaimer
     * (listed as not accepted at sign-in): declining leaves it unsubscribed, agreeing subscribes it
     * and hands the acceptance to the stand-ins.
     */
    @Test
    public void aCryptoInstrumentToAddFirstAsksItsDisclaimer() throws Exception {
        // The crypto disclaimer dialog class is passed so the helper waits for that dialog type
        // and no other.
        addAskingItsDisclaimer("BTC", Instrument.BTCUSD, CryptoDisclaimerDialog.class);
        // kept for the next sign-in, which lists it accepted
        await(() -> DisclaimerAcceptances.accepted("demo").contains(10L));
    }

    /**
     * The US stock AAPL.US/USD, found by "AAPL" in the instrument list's search, first asks the
     * non-professional disclaimer: declining leaves it unsubscribed, agreeing subscribes it.
     */
    @Test
    public void aUsStockToAddFirstAsksTheNonProfessionalDisclaimer() throws Exception {
        addAskingItsDisclaimer("AAPL", Instrument.AAPLUSUSD, NonProfessionalDisclaimerDialog.class);
        await(() -> DisclaimerAcceptances.accepted("demo").contains(12L));
    }

    /**
     * The instrument found by the text in the instrument list's search, clicked to add, asks the
     * disclaimer of that type: declined it stays unsubscribed, agreed it is in the list.
     */
    private static void addAskingItsDisclaimer(String text, Instrument instrument, Class<? extends Window> disclaimer)
            throws Exception {
        // The search is typed first so the instrument's row is in the table of instruments to add.
        TickerPanel list = search(text);
        TickerUnsubscribedTable toAdd = onEdt(() -> find(list, TickerUnsubscribedTable.class, t -> true));
        for (String answer : new String[] {"disclaimer.button.not.agree", "disclaimer.button.agree"}) {
            // Checked before each click, so on the second pass it proves the declined answer left
            // the instrument unsubscribed.
            assertFalse(InstrumentSubscriptionUtils.isInstrumentSubscribed(instrument));
            clickToAdd(toAdd, instrument);
            answer(disclaimer, answer);
        }
        // After agreeing, the subscription shows up in the list only after some time, so it is
        // awaited by instrument name.
        await(() -> onEdt(() -> list.getInstruments().contains(instrument.getName())));
        search("");
    }

    /** Answers the disclaimer of that type, awaited, with its button of that text key. */
    static void answer(Class<? extends Window> disclaimer, String textKey) throws Exception {
        // The dialog is awaited because the click that opens it was queued with invokeLater; its
        // button is then found by text key and clicked on the event dispatch thread.
        await(() -> onEdt(() -> shown(disclaimer) != null));
        Window dialog = onEdt(() -> shown(disclaimer));
        onEdt(() -> {
            find(dialog, CommonButton.class, b -> textKey.equals(b.getTextKey())).doClick();
            return null;
        });
        // Waiting for the dialog to close keeps the next step from running against a dialog still
        // on screen.
        await(() -> onEdt(() -> !dialog.isShowing()));
    }

    /** The instrument list with the text typed into its search field, which a press on the group box shows. */
    static TickerPanel search(String text) throws Exception {
        // Everything runs in one event dispatch thread task: the first ticker panel in the main
        // window and the first combo box of its filter panel are found, and a left-button press in
        // the box's middle makes the search field visible. The text is then set in the visible
        // text field; if none is visible, the exception is rethrown on the test thread.
        return onEdt(() -> {
            TickerPanel list = find((ClientForm) GreedContext.get(GreedContext.CLIENT_GUI), TickerPanel.class, p -> true);
            JComboBox<?> groups = find(list.getFilterPanel(), JComboBox.class, b -> true);
            groups.dispatchEvent(new MouseEvent(groups, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                    groups.getWidth() / 2, groups.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
            find(list.getFilterPanel(), JTextField.class, JTextField::isVisible).setText(text);
            return list;
        });
    }

    /** The view row of the instrument among the instruments to add, -1 when not shown. */
    static int row(TickerUnsubscribedTable toAdd, Instrument instrument) {
        // View rows are converted to model rows before asking for the instrument, since filtering
        // and sorting change the view order; instruments are compared with ==.
        for (int i = 0; i < toAdd.getRowCount(); i++) {
            if (toAdd.getModel().getInstrumentAt(toAdd.convertRowIndexToModel(i)) == instrument) {
                return i;
            }
        }
        return -1;
    }

    /** A click on the subscribe cell of the instrument's row, which selects it first. */
    static void clickToAdd(TickerUnsubscribedTable toAdd, Instrument instrument) throws Exception {
        // The row is awaited and read first; the click itself is queued with invokeLater so the
        // caller can answer any dialog it opens.
        await(() -> onEdt(() -> row(toAdd, instrument) >= 0));
        int row = onEdt(() -> row(toAdd, instrument));
        SwingUtilities.invokeLater(() -> {
            // Model column 1 is converted to its view index in case columns were moved; the cell
            // is selected before the click lands in its centre.
            int column = toAdd.convertColumnIndexToView(1);
            toAdd.changeSelection(row, column, false, false);
            Rectangle cell = toAdd.getCellRect(row, column, true);
            toAdd.dispatchEvent(new MouseEvent(toAdd, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** The dialog of that type shown, or null. */
    static <T extends Window> T shown(Class<T> type) {
        // Returns the first showing window of the type among all of the application's windows, or
        // null; a hidden instance of the type is skipped.
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return type.cast(window);
            }
        }
        return null;
    }

    /** The popup menu shown, or null. */
    private static JPopupMenu shownPopup() {
        // Uses the menu selection manager's selected path: an empty path, a non-popup first
        // element or a hidden popup all give null.
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        return path.length > 0 && path[0] instanceof JPopupMenu && ((JPopupMenu) path[0]).isShowing() ? (JPopupMenu) path[0] : null;
    }

    /**
     * Looks only at the menu's direct items, not at nested submenus, and returns null when no
     * localizable item has the key.
     */
    private static JMenuItem menuItem(CommonMenu menu, String textKey) throws Exception {
        return onEdt(() -> {
            for (Component item : menu.getMenuComponents()) {
                if (item instanceof JLocalizableMenuItem && textKey.equals(((JLocalizableMenuItem) item).getTextKey())) {
                    return (JMenuItem) item;
                }
            }
            return null;
        });
    }

    /**
     * Returns the first localizable label with this text key anywhere under the container, in the
     * order find walks it, or null.
     */
    private static JLocalizableLabel caption(Container bar, String textKey) {
        return find(bar, JLocalizableLabel.class, l -> textKey.equals(l.getTextKey()));
    }

    /** The text of the value beside an item's caption. */
    private static String value(Container bar, String textKey) {
        // Each status bar item is a container whose child 0 is the caption and child 1 the value
        // label; the value's text is read from index 1.
        Container item = caption(bar, textKey).getParent();
        return ((JLabel) item.getComponent(1)).getText();
    }

    /**
     * A one-method predicate that find takes, so lambdas can select components of the given type.
     */
    interface Match<T> {
        boolean test(T t);
    }

    /**
     * Checks the component itself before its children and returns the first match depth-first, or
     * null. A JMenu is searched through its menu components, since its items live in its popup
     * rather than among its own children; components that are not containers have no children.
     */
    static <T> T find(Component component, Class<T> type, Match<T> match) {
        if (type.isInstance(component) && match.test(type.cast(component))) {
            return type.cast(component);
        }
        Component[] children = component instanceof JMenu ? ((JMenu) component).getMenuComponents()
                : component instanceof Container ? ((Container) component).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Checks at most 300 times with 50 ms sleeps, so about 15 s, then calls the condition once
     * more and asserts it; a condition that throws ends the wait with that exception.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Runs the callable through invokeAndWait and carries its result or its exception back to the
     * caller. It must be called from a thread other than the event dispatch thread, where
     * invokeAndWait refuses to run, and an Error thrown inside comes back wrapped by
     * invokeAndWait.
     */
    static <T> T onEdt(Callable<T> callable) throws Exception {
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
