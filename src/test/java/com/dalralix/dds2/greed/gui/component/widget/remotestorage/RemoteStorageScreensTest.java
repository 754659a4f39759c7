/*
 * Signs in once against local auth and trading stub servers, then drives the real client window
 * from the test thread to exercise the remote storage screen end to end. Every UI read or action
 * goes through onEdt or invokeLater, and every wait goes through await, which polls for up to 30
 * seconds. The tests share one signed-in client, one open remote storage screen and one uploads
 * folder, and each upload goes through the Strategy store tab's button and file chooser. Uncaught
 * exceptions on any thread are gathered in FAULTS, so tests can fail on errors that never reach
 * JUnit.
 */
package com.dalralix.dds2.greed.gui.component.widget.remotestorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFileContentType;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFileHeader;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.dds2.greed.GreedClient;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreePopupMenuBuilder;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.gui.storage.view.RemoteFilesTableModel;
import com.dalralix.dds2.greed.gui.storage.view.RemoteFolderExplorerPanel;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableButton;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * The remote storage after a sign-in against the stand-ins as shipped, tried as a new user would:
 * View shows it; a strategy source uploaded there and double-clicked is in the navigator's
 * strategies and compiles and runs, an indicator source goes to the custom indicators and onto a
 * chart, a plain text file opens nothing.
 */
public class RemoteStorageScreensTest {

    /**
     * Filled by the default uncaught-exception handler set in signIn. It is synchronized because
     * any thread may add to it while a test reads it. It is never cleared, so a fault in one test
     * also fails the FAULTS checks of tests run after it.
     */
    private static final List<String> FAULTS = Collections.synchronizedList(new ArrayList<>());

    private static TradingServerStub trading;
    private static AuthServerStub auth;
    /**
     * Temporary folder where upload writes local files before choosing them in the file chooser.
     */
    private static Path uploads;

    @BeforeClass
    public static void signIn() throws Exception {
        // Port 0 is passed, and the listening port is read back with getPort and published as a
        // system property.
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        // The login URL points at the auth stub on the loopback address, under /auth.
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        // Fresh temporary settings and login storage folders make each run start empty.
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, Files.createTempDirectory("login").toString());
        uploads = Files.createTempDirectory("uploads");
        // Set before the client starts, so its threads report here too. Each exception is printed
        // and recorded with its thread name.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            FAULTS.add(thread.getName() + ": " + e);
            e.printStackTrace();
        });
        // The login dialog is created on the event thread; the credentials go into its bean, and
        // signIn submits them.
        LoginDialogController controller = onEdt(GreedClient::createLoginDialog);
        LoginDialogBean bean = onEdt(controller::getLoginDialogBean);
        bean.setLoginName("demo");
        bean.setPassword("demo123");
        GreedClient.signIn(controller, bean);
        // Sign-in finishes asynchronously, so the test waits until the main form is registered in
        // GreedContext and showing.
        assertTrue(await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        }));
    }

    @AfterClass
    public static void close() throws Exception {
        // Shuts down the main window first, then the transport client, then both servers. The null
        // checks cover a sign-in that never got that far.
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
    public void viewShowsRemoteStorage() throws Exception {
        // Opening through View's menu is itself the check: openRemoteStorage fails if the item is
        // missing or the screen never shows.
        assertNotNull(openRemoteStorage());
    }

    @Test
    public void aStoredStrategyDoubleClickedIsInTheNavigatorAndCompilesAndRuns() throws Exception {
        // The template's {0} becomes the class name, so the class matches the uploaded file name
        // StoredStrategy.java.
        String source = new String(Files.readAllBytes(Paths.get("src/main/resources/res/strategies/Strategy.java.template")),
                StandardCharsets.UTF_8).replace("{0}", "StoredStrategy");
        JTable table = upload("StoredStrategy.java", source);
        WorkspaceJTree tree = layout().getWorkspaceJTree();
        // The node appears asynchronously after the double-click, so it is awaited before use.
        doubleClick(table, "StoredStrategy.java");
        assertTrue(await(() -> storedStrategy(tree) != null));
        StrategyTreeNode node = storedStrategy(tree);
        // The source must land in the strategies subfolder of the settings folder.
        assertEquals(new File(PreferenceUtils.getSettingsFolder(), "strategies"), node.getBean().getSourceFile().getParentFile());
        // Compile, start and stop each go through the node's popup menu and are confirmed by
        // polling: first a binary file on disk, then RUNNING, then STOPPED.
        click(tree, node, "item.compile");
        assertTrue(await(() -> node.getBean().getBinaryFile() != null && node.getBean().getBinaryFile().isFile()));
        click(tree, node, "strategies.button.start.locally");
        assertTrue(await(() -> node.getBean().getStatus() == JFRunnableStatus.RUNNING));
        // The running instance's class must be the one compiled from the upload.
        assertEquals("StoredStrategy", node.getBean().getJFRunnable().getClass().getSimpleName());
        click(tree, node, "strategies.button.stop");
        assertTrue(await(() -> node.getBean().getStatus() == JFRunnableStatus.STOPPED));
        // Checked last, so an uncaught exception anywhere in the flow fails the test.
        assertTrue(FAULTS.toString(), FAULTS.isEmpty());
    }

    @Test
    public void aStrategyUsingIndicatorsIsStoredAsAStrategySource() throws Exception {
        // A second field of type IIndicators is inserted after the console field, so the source
        // mentions indicators while still being a strategy.
        String source = new String(Files.readAllBytes(Paths.get("src/main/resources/res/strategies/Strategy.java.template")),
                StandardCharsets.UTF_8).replace("{0}", "WithIndicators")
                .replace("    private IConsole console;", "    private IConsole console;\n    private IIndicators indicators;");
        JTable table = upload("WithIndicators.java", source);
        // The model is read on the event thread, and the row is looked up by file name.
        RemoteFileHeader file = onEdt(() -> (RemoteFileHeader) ((RemoteFilesTableModel) table.getModel())
                .getRemoteFile(row(table, "WithIndicators.java")));
        // Mentioning IIndicators must not make the storage classify the file as anything but a
        // strategy source.
        assertEquals(RemoteFileContentType.STRATEGY_SOURCE, file.getContentType());
    }

    @Test
    public void aStoredIndicatorDoubleClickedIsACustomIndicatorAddedToAChart() throws Exception {
        // INDICATOR_SOURCE declares class StoredRange, which matches the file name.
        JTable table = upload("StoredRange.java", INDICATOR_SOURCE);
        WorkspaceJTree tree = layout().getWorkspaceJTree();
        doubleClick(table, "StoredRange.java");
        assertTrue(await(() -> storedIndicator(tree) != null));
        CustIndTreeNode node = storedIndicator(tree);
        click(tree, node, "item.compile");
        assertTrue(await(() -> node.getServiceWrapper().getBinaryFile() != null && node.getServiceWrapper().getBinaryFile().isFile()));
        onEdt(() -> {
            // Opens a EURUSD chart. Its widget is awaited on the event thread, and its panel id
            // identifies it to the charts controller.
            layout().getWorkspaceHelper().showChart(Instrument.EURUSD, true);
            return null;
        });
        assertTrue(await(() -> onEdt(RemoteStorageScreensTest::chart) != null));
        int chartId = onEdt(() -> chart().getPanelId());
        DDSChartsController charts = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
        // Success is seen when the controller lists, for that chart, an indicator named
        // STOREDRANGE, the name the source gives in getIndicatorInfo.
        click(tree, node, "item.add.ind.to.chart");
        assertTrue(await(() -> onEdt(() -> {
            for (IndicatorWrapper indicator : charts.getIndicators(chartId)) {
                if ("STOREDRANGE".equals(indicator.getName())) {
                    return true;
                }
            }
            return false;
        })));
        onEdt(() -> {
            // The chart opened here is closed again through the chart tabs controller.
            layout().getChartTabsController().closeWidget(chartId);
            return null;
        });
        assertTrue(FAULTS.toString(), FAULTS.isEmpty());
    }

    @Test
    public void aStoredTextFileDoubleClickedOpensNothing() throws Exception {
        // notes.txt is uploaded first, then a strategy whose arrival in the navigator marks the
        // end of the text file's handling.
        upload("notes.txt", "just some notes");
        String later = new String(Files.readAllBytes(Paths.get("src/main/resources/res/strategies/Strategy.java.template")),
                StandardCharsets.UTF_8).replace("{0}", "AfterNotes");
        JTable table = upload("AfterNotes.java", later);
        WorkspaceJTree tree = layout().getWorkspaceJTree();
        doubleClick(table, "notes.txt");
        // a strategy double-clicked after it: downloads run in turn, so once it is open whatever the
        // text file set off is over
        doubleClick(table, "AfterNotes.java");
        assertTrue(await(() -> onEdt(() -> {
            for (StrategyTreeNode node : tree.getWorkspaceRoot().getStrategiesNode().getCustomStrategiesNode().getStrategyTreeNodes()) {
                if (node.getBean().getSourceFile().getName().equals("AfterNotes.java")) {
                    return true;
                }
            }
            return false;
        })));
        // No file named notes.txt may appear in either the strategies or the indicators folder.
        assertFalse(new File(new File(PreferenceUtils.getSettingsFolder(), "strategies"), "notes.txt").exists());
        assertFalse(new File(new File(PreferenceUtils.getSettingsFolder(), "indicators"), "notes.txt").exists());
        // No dialog may be showing, so double-clicking the text file left no message or prompt
        // open.
        assertTrue(onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    return false;
                }
            }
            return true;
        }));
        assertTrue(FAULTS.toString(), FAULTS.isEmpty());
    }

    /**
     * Midpoint of the lowest and highest input over the last n bars, where n is the one optional
     * integer; the first n-1 outputs are NaN. With n = 3 and inputs 1, 4, 2, 6: out[2] = (1 + 4) /
     * 2 = 2.5 and out[3] = (2 + 6) / 2 = 4. The name STOREDRANGE is what the chart test looks for.
     */
    private static final String INDICATOR_SOURCE = String.join("\n",
            "import com.dalralix.api.indicators.*;",
            "public class StoredRange implements IIndicator {",
            "    public IndicatorInfo getIndicatorInfo() {",
            "        return new IndicatorInfo(\"STOREDRANGE\", \"Stored range\", \"Custom\", 1, 1, 1, false);",
            "    }",
            "    public InputParameterInfo getInputParameterInfo(int i) {",
            "        return new InputParameterInfo(\"Price\", InputParameterInfo.Type.DOUBLE, false);",
            "    }",
            "    public OptInputParameterInfo getOptInputParameterInfo(int i) {",
            "        return new OptInputParameterInfo(\"Bars\", new IntegerRangeDescription(5, 2, 100));",
            "    }",
            "    public OutputParameterInfo getOutputParameterInfo(int i) {",
            "        return new OutputParameterInfo(\"Mid\", OutputParameterInfo.Type.DOUBLE, OutputParameterInfo.DrawingStyle.LINE);",
            "    }",
            "    public Object[] calculate(Object[] inputs, Object[] optParams) {",
            "        double[] in = (double[]) inputs[0];",
            "        int n = (Integer) optParams[0];",
            "        double[] out = new double[in.length];",
            "        for (int i = 0; i < in.length; i++) {",
            "            double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;",
            "            for (int j = Math.max(0, i - n + 1); j <= i; j++) {",
            "                lo = Math.min(lo, in[j]);",
            "                hi = Math.max(hi, in[j]);",
            "            }",
            "            out[i] = i < n - 1 ? Double.NaN : (lo + hi) / 2;",
            "        }",
            "        return new Object[] {out};",
            "    }",
            "}");

    /**
     * Main layout manager from GreedContext; it supplies the navigator tree, the chart helper and
     * the chart tabs controller.
     */
    private static JForexClientFormLayoutManager layout() {
        return (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
    }

    /** View's "Remote storage" clicked when the screen is not open yet; the screen. */
    private static RemoteStorageWidget openRemoteStorage() throws Exception {
        // The menu is clicked only when no showing window holds the screen, so later calls reuse
        // the open one.
        if (find(RemoteStorageWidget.class) == null) {
            JMenuItem item = onEdt(() -> {
                ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
                for (Component menu : form.getJMenuBar().getComponents()) {
                    // The menu and item are matched by their localized text for the keys menu.view
                    // and tab.jstore, and only a visible item counts.
                    if (menu instanceof JMenu && LocalizationManager.getText("menu.view").equals(((JMenu) menu).getText())) {
                        for (Component entry : ((JMenu) menu).getMenuComponents()) {
                            if (entry instanceof JMenuItem && entry.isVisible()
                                    && LocalizationManager.getText("tab.jstore").equals(((JMenuItem) entry).getText())) {
                                return (JMenuItem) entry;
                            }
                        }
                    }
                }
                return null;
            });
            assertNotNull("View > Remote storage", item);
            // Clicked through invokeLater so the test thread is not held while the click runs; the
            // screen is awaited after.
            SwingUtilities.invokeLater(item::doClick);
        }
        assertTrue(await(() -> find(RemoteStorageWidget.class) != null));
        return find(RemoteStorageWidget.class);
    }

    /**
     * The file uploaded by the Strategy store tab's upload button and its file chooser; the tab's
     * table once it lists the file.
     */
    private static JTable upload(String name, String content) throws Exception {
        // Files.write replaces any earlier file of the same name in the uploads folder.
        File file = uploads.resolve(name).toFile();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // the first explorer is the Strategy store's
        RemoteStorageWidget widget = openRemoteStorage();
        // find returns the first panel in depth-first component order.
        RemoteFolderExplorerPanel explorer = onEdt(() -> find(widget, RemoteFolderExplorerPanel.class));
        JTable table = onEdt(() -> find(explorer, JTable.class));
        JLocalizableButton button = onEdt(() -> findButton(explorer, "button.upload.file"));
        // invokeLater is used because the click opens a file chooser that the test thread must
        // stay free to find and approve.
        SwingUtilities.invokeLater(button::doClick);
        assertTrue(await(() -> find(JFileChooser.class) != null));
        JFileChooser chooser = find(JFileChooser.class);
        onEdt(() -> {
            // The file is selected and approved on the event thread, as a user pressing the
            // chooser's approve button would do.
            chooser.setSelectedFiles(new File[] {file});
            chooser.approveSelection();
            return null;
        });
        // The upload counts as done once the table model lists a file with that name.
        assertTrue(await(() -> onEdt(() -> row(table, name) >= 0)));
        return table;
    }

    /**
     * Linear search of the model by file name, returning -1 when no row has it. Callers run it on
     * the event thread.
     */
    private static int row(JTable table, String name) {
        RemoteFilesTableModel model = (RemoteFilesTableModel) table.getModel();
        for (int row = 0; row < model.getRowCount(); row++) {
            if (name.equals(model.getRemoteFile(row).getName())) {
                return row;
            }
        }
        return -1;
    }

    private static void doubleClick(JTable table, String name) throws Exception {
        onEdt(() -> {
            // Only a MOUSE_CLICKED event with click count 2 and the left button is sent, 5 pixels
            // into the column 0 cell and half its height down. No press or release event is
            // dispatched.
            Rectangle cell = table.getCellRect(row(table, name), 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + 5, cell.y + cell.height / 2, 2, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * Looks among the custom strategies for the node whose source file is StoredStrategy.java. It
     * returns null until that node exists, which is what await polls for.
     */
    private static StrategyTreeNode storedStrategy(WorkspaceJTree tree) throws Exception {
        return onEdt(() -> {
            for (StrategyTreeNode node : tree.getWorkspaceRoot().getStrategiesNode().getCustomStrategiesNode().getStrategyTreeNodes()) {
                if (node.getBean().getSourceFile().getName().equals("StoredStrategy.java")) {
                    return node;
                }
            }
            return null;
        });
    }

    /**
     * Same search among the custom indicators, skipping any node that is not a CustIndTreeNode
     * before reading its source file.
     */
    private static CustIndTreeNode storedIndicator(WorkspaceJTree tree) throws Exception {
        return onEdt(() -> {
            for (WorkspaceTreeNode node : tree.getWorkspaceRoot().getIndicatorsNode().getCustomNode().getIndicatorTreeNodes()) {
                if (node instanceof CustIndTreeNode
                        && "StoredRange.java".equals(((CustIndTreeNode) node).getServiceWrapper().getSourceFile().getName())) {
                    return (CustIndTreeNode) node;
                }
            }
            return null;
        });
    }

    /**
     * Returns the first EURUSD chart widget in the main form, depth-first. It walks Swing
     * components directly, so callers run it through onEdt.
     */
    private static ChartWidget chart() {
        for (ChartWidget chart : findAll(((ClientForm) GreedContext.get(GreedContext.CLIENT_GUI)), ChartWidget.class)) {
            if (Instrument.EURUSD.equals(chart.getInstrument())) {
                return chart;
            }
        }
        return null;
    }

    /** Selects the node, opens its navigator popup and clicks the item. */
    private static void click(WorkspaceJTree tree, WorkspaceTreeNode node, String itemKey) throws Exception {
        JMenuItem item = onEdt(() -> {
            // The node is selected first. The popup is then built for it through the tree's
            // private getPopupMenuBuilder, reached by reflection, and is never shown.
            tree.setSelectionPath(tree.getPath(node));
            java.lang.reflect.Method builder = WorkspaceJTree.class.getDeclaredMethod("getPopupMenuBuilder");
            builder.setAccessible(true);
            JPopupMenu popup = ((WorkspaceTreePopupMenuBuilder) builder.invoke(tree)).getPopupMenuFor(node);
            // Only the popup's direct components are searched. An item must be enabled and carry
            // the given text key, so a disabled action fails the assertion below.
            for (Component component : popup.getComponents()) {
                if (component instanceof JLocalizableMenuItem && component.isEnabled()
                        && itemKey.equals(((JLocalizableMenuItem) component).getTextKey())) {
                    return (JMenuItem) component;
                }
            }
            return null;
        });
        assertNotNull(node + " > " + itemKey, item);
        // Clicked later on the event thread, so actions that start work or open windows do not
        // hold the test thread.
        SwingUtilities.invokeLater(item::doClick);
    }

    /**
     * Returns the first button, depth-first, whose tooltip key matches, or null if none does.
     */
    private static JLocalizableButton findButton(Component component, String toolTipKey) {
        for (JLocalizableButton button : findAll(component, JLocalizableButton.class)) {
            if (toolTipKey.equals(button.getToolTipKey())) {
                return button;
            }
        }
        return null;
    }

    private static <T> T find(Class<T> type) throws Exception {
        return onEdt(() -> {
            // Windows are tried in Window.getWindows order and hidden ones are skipped, so a
            // closed chooser or screen is not found.
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && !findAll(window, type).isEmpty()) {
                    return findAll(window, type).get(0);
                }
            }
            return null;
        });
    }

    private static <T> T find(Component component, Class<T> type) {
        List<T> found = findAll(component, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Pre-order walk: the component itself comes before its children, so get(0) gives the
     * outermost match.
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

    /** Whether the condition holds within 30 seconds. */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        // Checks up to 600 times with 50 ms sleeps, 30 seconds in all, then returns the result of
        // one final check. An exception from the condition ends the wait and propagates.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        return condition.call();
    }

    /**
     * Runs the callable on the event thread and waits for it. It must be called from another
     * thread, since invokeAndWait throws when called on the event thread.
     */
    private static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                // Exceptions are carried back and rethrown as themselves, not wrapped in the
                // InvocationTargetException that invokeAndWait would use. Errors such as failed
                // assertions are not caught here.
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }
}
