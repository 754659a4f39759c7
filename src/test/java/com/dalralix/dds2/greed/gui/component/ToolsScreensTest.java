/*
 * Drives the signed-in client's Swing window end to end from JUnit. A class-level setup starts the
 * auth and trading stub servers, points the client at them through system properties, signs in and
 * waits for the main form; teardown closes the form, the transport client and both servers. Each
 * test reaches components through GreedContext and the layout manager, does every Swing read and
 * write inside onEdt, queues item clicks with invokeLater so a modal dialog cannot hold the test
 * thread, and polls outcomes with await. The shared FAULTS list gathers uncaught exceptions from
 * any thread, and popup items are gathered by collect into maps keyed by their localization keys.
 */
package com.dalralix.dds2.greed.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.system.ITesterClient.InterpolationMethod;
import com.dalralix.charts.chartbuilder.Chart;
import com.dalralix.charts.chartbuilder.InstrumentsPopupBuilder;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedClient;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.StrategyType;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.chart.BottomContainerController;
import com.dalralix.dds2.greed.gui.component.chart.toolbar.ChartToolBar.ButtonType;
import com.dalralix.dds2.greed.gui.component.hdm.IntervalDescriptorEnum;
import com.dalralix.dds2.greed.gui.component.message.MessagePanel;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame.PreferencesTab;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame;
import com.dalralix.dds2.greed.gui.component.strategy.StrategyObject;
import com.dalralix.dds2.greed.gui.component.strategy.tab.parameter.ParameterPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.strat.StrategyPresetsDialog;
import com.dalralix.dds2.greed.gui.component.strategy.tester.HistoricalTesterPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tester.TesterExecutionControlPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tester.TesterPeriod;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreePopupMenuBuilder;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomStrategiesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DukaIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget;
import com.dalralix.dds2.greed.gui.component.widget.messages.MessagesWidget;
import com.dalralix.dds2.greed.gui.docking.popup.DockablePopupMenu;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableMenu;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * The tools of the main window after a sign-in against the stand-ins, tried as a new user would:
 * the chart and navigator popups, a strategy written, compiled, run, stopped and tested from the
 * navigator, and the preferences.
 */
public class ToolsScreensTest {

    /**
     * Items whose action shows nothing here: clearing a chart with nothing drawn on it, copying an
     * indicator (to the clipboard) and restoring the defaults of one that has them, the
     * Strategies widget's control panel (open from the start).
     */
    private static final Set<String> QUIET = new HashSet<>(Arrays.asList("ChartTreeNode > item.clear.chart",
            "IndicatorTreeNode > item.copy.indicator", "IndicatorTreeNode > label.delete.settings",
            "StrategiesNode > item.control.panel", "CustomStrategiesNode > item.control.panel"));

    /**
     * Filled by the default uncaught exception handler set in signIn, which may run on the event
     * dispatch thread or any other thread, hence the synchronized list. Tests clear it just before
     * an action and copy it afterwards, so what it holds is what failed while that action ran.
     */
    private static final List<String> FAULTS = Collections.synchronizedList(new ArrayList<>());

    /**
     * Both servers are started once in signIn and stopped in close, so every test shares one
     * signed-in session and whatever state earlier tests left in the window.
     */
    private static TradingServerStub trading;
    private static AuthServerStub auth;

    /**
     * Order matters here: each server must be running and its port published as a system property
     * before the login dialog is built and sign-in starts, because those properties are how the
     * client finds them. Settings and login storage are pointed at new temporary directories, so
     * each run starts from empty ones.
     */
    @BeforeClass
    public static void signIn() throws Exception {
        // The port is read back from the server after it starts, not assumed, and written into the
        // property the client reads.
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, Files.createTempDirectory("login").toString());
        // Installed before signing in so that failures on any thread during sign-in and every
        // later test land in FAULTS as "thread: exception", with the stack trace printed as well.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            FAULTS.add(thread.getName() + ": " + e);
            e.printStackTrace();
        });
        // The login controller and its bean are built on the event dispatch thread; the name and
        // password are then set on the bean from the test thread before sign-in is started.
        LoginDialogController controller = onEdt(GreedClient::createLoginDialog);
        LoginDialogBean bean = onEdt(controller::getLoginDialogBean);
        bean.setLoginName("demo");
        bean.setPassword("demo123");
        GreedClient.signIn(controller, bean);
        // Polls up to 300 times, 50 ms apart (about 15 s of sleeping), until a ClientForm is
        // registered in GreedContext and reports itself showing; the showing check is read through
        // onEdt.
        assertTrue(await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        }, 300));
    }

    /**
     * The form and the transport client are each checked for null, since sign-in may not have
     * registered them; the two servers are stopped last, after the client's window is closed and
     * its connection terminated.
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

    /**
     * Clicks each kind of popup item of the navigator tree once, one item per pass of the loop. A
     * click counts when the state fingerprint changes within 60 polls (about 3 s), unless its key
     * is listed in QUIET; any uncaught exception while it runs or while its dialogs are closed is
     * a problem as well. All problems are reported together by the final assertion.
     */
    @Test
    public void navigatorPopupsDoTheirActions() throws Exception {
        JForexClientFormLayoutManager layout = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        WorkspaceJTree tree = layout.getWorkspaceJTree();
        List<String> problems = new ArrayList<>();
        // Holds "NodeClass > item" keys, or "NodeClass > submenu" for items inside a submenu, so a
        // kind is clicked once for all nodes of the same class, not once per node.
        Set<String> done = new HashSet<>();
        // The tree is walked afresh on every pass because a click can add, remove or rebuild
        // nodes; the loop ends only when no node offers a kind not yet in done.
        while (true) {
            // the next node/item not clicked yet, the tree walked afresh after every click
            Object[] next = onEdt(() -> {
                for (WorkspaceTreeNode node : nodes(tree)) {
                    TreePath path = tree.getPath(node);
                    // The node is selected before its popup is built, as a right click on it would
                    // leave it.
                    tree.setSelectionPath(path);
                    JPopupMenu popup = builder(tree).getPopupMenuFor(node);
                    if (popup == null) {
                        continue;
                    }
                    // A LinkedHashMap keeps the popup's own order, so the first unclicked item
                    // found is the topmost one.
                    Map<String, JMenuItem> items = new LinkedHashMap<>();
                    collect(popup, "", items);
                    // of a submenu (instruments, periods) one item: the first that isn't the chart's own
                    Set<String> menus = new HashSet<>();
                    // Of submenu entries only the first one not naming the node's own value
                    // survives. Example: entries "menu > EUR/USD" and "menu > GBP/USD" on a node
                    // whose text contains "EUR/USD": the first is dropped by the contains test,
                    // the second adds "menu" to menus and stays, and any later "menu > …" fails
                    // menus.add and is dropped. The contains test runs first, so a dropped own
                    // entry does not use up the submenu's slot.
                    items.keySet().removeIf(k -> k.contains(" > ")
                            && (node.toString().contains(k.substring(k.lastIndexOf(" > ") + 3)) || !menus.add(k.split(" > ")[0])));
                    for (Map.Entry<String, JMenuItem> e : items.entrySet()) {
                        String key = node.getClass().getSimpleName() + " > " + e.getKey();
                        // one item of each submenu (instruments, indicators)
                        String[] parts = e.getKey().split(" > ");
                        // For a nested key such as "a > b > c" the kind is the node class plus the
                        // top submenu "a", so one item stands for the whole submenu tree.
                        String kind = parts.length > 1 ? node.getClass().getSimpleName() + " > " + parts[0] : key;
                        if (done.add(kind)) {
                            // The key and the item are returned together in an array since the
                            // lambda can only hand back one value.
                            return new Object[] {key, e.getValue()};
                        }
                    }
                }
                return null;
            });
            if (next == null) {
                break;
            }
            String key = (String) next[0];
            // The fingerprint is taken before FAULTS is cleared and the click queued, so only
            // changes and failures after this point are charged to this item.
            String before = state(tree);
            FAULTS.clear();
            // Queued rather than run through onEdt: an item that opens a modal dialog would
            // otherwise block the test thread until the dialog closed, and closeNew could never
            // dispose it.
            SwingUtilities.invokeLater(((JMenuItem) next[1])::doClick);
            boolean effect = await(() -> !before.equals(state(tree)), 60);
            if (!effect && !QUIET.contains(key)) {
                problems.add(key + ": nothing changed");
            }
            // Dialogs are disposed before FAULTS is read, so an exception raised while one of them
            // closes is charged to the same item.
            closeNew();
            if (!FAULTS.isEmpty()) {
                problems.add(key + ": " + new ArrayList<>(FAULTS));
            }
        }
        assertTrue(String.join("\n", problems), problems.isEmpty());
    }

    /**
     * Each step needs the previous one: the strategy must be saved before it compiles, compiled
     * before it runs locally or remotely, and stopped before it is tested. FAULTS is cleared once
     * at the start and checked at the very end, so it covers the whole sequence.
     */
    @Test
    public void aNewStrategyIsWrittenCompiledRunStoppedAndTestedFromTheNavigator() throws Exception {
        JForexClientFormLayoutManager layout = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        WorkspaceJTree tree = layout.getWorkspaceJTree();
        CustomStrategiesNode folder = tree.getWorkspaceRoot().getStrategiesNode().getCustomStrategiesNode();
        // The list before the click is kept so the new node can be told apart by difference,
        // whatever position the tree gives it.
        List<StrategyTreeNode> before = onEdt(folder::getStrategyTreeNodes);
        FAULTS.clear();
        click(tree, folder, "item.new.strategy");
        assertTrue(await(() -> onEdt(() -> folder.getStrategyTreeNodes().size() > before.size()), 100));
        StrategyTreeNode node = onEdt(() -> {
            List<StrategyTreeNode> now = folder.getStrategyTreeNodes();
            // Removing every node that existed before leaves only those added by the click; the
            // first of them is taken.
            now.removeAll(before);
            return now.get(0);
        });
        // the new strategy's editor holds the shipped skeleton, named after its file; a line typed into it, saved
        // by the editor's Ctrl+S; a second new strategy removed at once leaves no file
        EditorWidget editor = onEdt(() -> layout.getChartTabsController().getEditorPanelByPanelId(node.getId()));
        assertNotNull(editor);
        // The class name is the file name without ".java"; a file MyStrategy.java gives
        // MyStrategy, which the skeleton is expected to declare.
        String className = node.getBean().getSourceFile().getName().replace(".java", "");
        JTextComponent text = onEdt(() -> find(editor.getEditor().getGUIComponent(), JTextComponent.class));
        // The editor's whole text is the failure message, so a mismatch shows what was actually
        // generated.
        assertTrue(onEdt(text::getText), onEdt(text::getText).contains("public class " + className + " implements IStrategy"));
        onEdt(() -> {
            // A println is inserted right after the onTick signature; the search text must match
            // the skeleton exactly, otherwise replace changes nothing and the file check after
            // saving fails.
            text.setText(text.getText().replace("public void onTick(Instrument instrument, ITick tick) throws JFException {",
                    "public void onTick(Instrument instrument, ITick tick) throws JFException {\n        console.getOut().println(\"tick \" + tick.getBid());"));
            // Saving goes through the editor's own Ctrl+S binding, looked up in the
            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT input map, so the same action a keystroke would
            // run is used without needing keyboard focus; it is invoked with a null event.
            Object save = editor.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("ctrl S"));
            editor.getActionMap().get(save).actionPerformed(null);
            return null;
        });
        // Saved means both that the bean no longer counts as new and unsaved and that the file on
        // disk holds the inserted "tick " line.
        assertTrue(!node.getBean().isNewUnsaved() && Files.readString(node.getBean().getSourceFile().toPath()).contains("tick "));
        List<StrategyTreeNode> withFirst = onEdt(folder::getStrategyTreeNodes);
        // A second strategy is created only to check that removing it from the navigator also
        // deletes its source file.
        click(tree, folder, "item.new.strategy");
        assertTrue(await(() -> onEdt(() -> folder.getStrategyTreeNodes().size() > withFirst.size()), 100));
        StrategyTreeNode second = onEdt(() -> {
            List<StrategyTreeNode> now = folder.getStrategyTreeNodes();
            now.removeAll(withFirst);
            return now.get(0);
        });
        click(tree, second, "item.remove");
        assertTrue(await(() -> onEdt(() -> !folder.getStrategyTreeNodes().contains(second)), 100));
        assertTrue(!second.getBean().getSourceFile().exists());
        click(tree, node, "item.compile");
        // Compiling is done when the bean names a binary file that exists as a regular file; up to
        // 300 polls, about 15 s.
        assertTrue(await(() -> node.getBean().getBinaryFile() != null && node.getBean().getBinaryFile().isFile(), 300));
        // its amount set to 0.02 in the parameters dialog (showing the defaults) is the one the run takes
        setAmount(tree, node, "0.01", "0.02");
        click(tree, node, "strategies.button.start.locally");
        assertTrue(await(() -> node.getBean().getStatus() == JFRunnableStatus.RUNNING, 200));
        Object strategy = node.getBean().getJFRunnable();
        // The running instance's class comes from the freshly compiled file, so its public field
        // amount is read by reflection; 1e-9 absorbs floating point error.
        assertEquals(0.02, strategy.getClass().getField("amount").getDouble(strategy), 1e-9);
        // its printed lines are shown in a tab of its own in the bottom container
        assertTrue(await(() -> onEdt(() -> {
            for (IDockable d : GreedContext.getFramesController().getAllDockables()) {
                if (d.getContent() instanceof MessagesWidget
                        && String.valueOf(node.getId()).equals(((MessagesWidget) d.getContent()).getMessagePanel().getKey())) {
                    return messageLines(((MessagesWidget) d.getContent()).getMessagePanel()).contains(className + " started on EUR/USD, amount 0.02");
                }
            }
            return false;
        }), 100));
        click(tree, node, "strategies.button.stop");
        assertTrue(await(() -> node.getBean().getStatus() == JFRunnableStatus.STOPPED, 200));

        // started on the server: shown remote and running there, its parameters asked for and changed, then stopped
        click(tree, node, "strategies.button.start.remotely");
        // A remote start is done only when the status is RUNNING and a remote process id has been
        // assigned; the type must then be REMOTE.
        assertTrue(await(() -> node.getBean().getStatus() == JFRunnableStatus.RUNNING && node.getBean().getRemoteProcessId() != null, 200));
        assertEquals(StrategyType.REMOTE, node.getBean().getType());
        setAmount(tree, node, "0.02", "0.03");
        // Setting the same value again serves as a read-back: its assertion passes only if the
        // dialog now shows 0.03, i.e. the earlier change was taken by the strategy running on the
        // server.
        setAmount(tree, node, "0.03", "0.03");
        click(tree, node, "strategies.button.stop");
        // The remote process id is expected to be cleared once the stop is confirmed.
        assertTrue(await(() -> node.getBean().getStatus() == JFRunnableStatus.STOPPED && node.getBean().getRemoteProcessId() == null, 200));

        // tested: the navigator opens a tester tab with the strategy chosen; its start button runs it
        click(tree, node, "item.test");
        // The test panel is looked up by the strategy node's id.
        assertTrue(await(() -> onEdt(() -> layout.getStrategyTestPanel(node.getId(), true) != null), 100));
        HistoricalTesterPanel tester = onEdt(() -> layout.getStrategyTestPanel(node.getId(), true));
        MessagePanel messages = onEdt(() -> find(tester, MessagePanel.class));
        // a day of minute bid bars, one tick a bar (as picked in its date range, period, side and interpolation
        // boxes), its messages shown, then its start button; picked once its settings can be used (they are
        // locked while the strategy chosen is made ready)
        AbstractButton showMessages = onEdt(() -> findText(tester, LocalizationManager.getText("tester.show.messages")));
        // Returns false until the settings are unlocked, so the choices are made in the first poll
        // that finds them usable; choose's result is not checked here, and show-messages is
        // clicked only when it is not already ticked, so the poll cannot toggle it off.
        assertTrue(await(() -> onEdt(() -> {
            if (!showMessages.isEnabled()) {
                return false;
            }
            choose(tester, TimeIntervalParameter.class, item -> item.getIntervalDescriptor() == IntervalDescriptorEnum.YESTERDAY);
            choose(tester, TesterPeriod.class, item -> Period.ONE_MIN.equals(item.getPeriod()));
            choose(tester, OfferSide.class, item -> item == OfferSide.BID);
            choose(tester, InterpolationMethod.class, item -> item == InterpolationMethod.OPEN_TICK);
            if (!showMessages.isSelected()) {
                showMessages.doClick();
            }
            return true;
        }), 200));
        // the first button of the execution controls: start
        JButton start = onEdt(() -> find(find(tester, TesterExecutionControlPanel.class), JButton.class));
        SwingUtilities.invokeLater(start::doClick);
        // The wait's own result is ignored so that the assertions below fail with the message log
        // as their text; 2400 polls allow about 2 minutes.
        await(() -> onEdt(() -> messageLines(messages).contains("finished")), 2400);
        assertTrue(onEdt(() -> messageLines(messages)), onEdt(() -> messageLines(messages).contains("finished")));
        assertTrue(onEdt(() -> messageLines(messages)), onEdt(() -> !tester.isBusy()));

        // the tester's Open button: the file chosen is opened, shown chosen in the tester, and run there
        File opened = Files.createTempDirectory("opened").resolve("OpenedInTester.java").toFile();
        // The source is the saved editor text with every occurrence of the old class name
        // replaced, so the opened file declares OpenedInTester.
        Files.writeString(opened.toPath(), text.getText().replace(className, "OpenedInTester"));
        // The Open button is found by its localized label; the click is queued so the file chooser
        // it shows cannot block the test thread.
        SwingUtilities.invokeLater(findText(tester, LocalizationManager.getText("open.button.text"))::doClick);
        assertTrue(await(() -> find(JFileChooser.class) != null, 100));
        JFileChooser chooser = find(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(opened);
            // approveSelection accepts the chosen file as the chooser's OK button would.
            chooser.approveSelection();
            return null;
        });
        // Done once some combo box of the tester shows a StrategyObject named OpenedInTester and
        // the start button is enabled again.
        assertTrue(await(() -> onEdt(() -> {
            for (JComboBox<?> box : findAll(tester, JComboBox.class)) {
                if (box.getSelectedItem() instanceof StrategyObject
                        && "OpenedInTester".equals(((StrategyObject) box.getSelectedItem()).getStrategyBean().getName())) {
                    return start.isEnabled();
                }
            }
            return false;
        }), 200));
        onEdt(() -> {
            // The log is cleared so the "finished" matched next can only come from this second
            // run.
            messages.getActionClearLog().actionPerformed(null);
            return null;
        });
        SwingUtilities.invokeLater(start::doClick);
        await(() -> onEdt(() -> messageLines(messages).contains("finished")), 2400);
        assertTrue(onEdt(() -> messageLines(messages)), onEdt(() -> messageLines(messages).contains("OpenedInTester started on")
                && messageLines(messages).contains("finished")));
        assertTrue(FAULTS.toString(), FAULTS.isEmpty());
    }

    /**
     * A tester tab shows its settings as soon as it is open, so what is picked in it next is not
     * undone when they come: the Clone of a tab picked to minute bars with its messages shown has
     * both at once.
     */
    @Test
    public void aClonedTesterTabShowsTheSettingsOfItsSourceAtOnce() throws Exception {
        // Everything runs in one onEdt call, so no queued event can run between cloning and
        // checking: the clone must already show the source's minute period and ticked
        // show-messages when cloneTesterWidget returns.
        BottomContainerController bottom = ((JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER))
                .getBottomContainerController();
        String showMessages = LocalizationManager.getText("tester.show.messages");
        assertTrue(onEdt(() -> {
            HistoricalTesterPanel source = bottom.addTesterPanel();
            choose(source, TesterPeriod.class, item -> Period.ONE_MIN.equals(item.getPeriod()));
            if (!findText(source, showMessages).isSelected()) {
                findText(source, showMessages).doClick();
            }
            // The panels before the clone are kept so the clone can be found by difference.
            List<HistoricalTesterPanel> before = bottom.getStrategyTestPanels();
            bottom.cloneTesterWidget(bottom.getPanelId(source));
            List<HistoricalTesterPanel> clones = bottom.getStrategyTestPanels();
            clones.removeAll(before);
            boolean minuteBars = false;
            // Any combo box of the clone whose selected item is a one-minute TesterPeriod makes
            // minuteBars true.
            for (JComboBox<?> box : findAll(clones.get(0), JComboBox.class)) {
                minuteBars |= box.getSelectedItem() instanceof TesterPeriod
                        && Period.ONE_MIN.equals(((TesterPeriod) box.getSelectedItem()).getPeriod());
            }
            return minuteBars && findText(clones.get(0), showMessages).isSelected();
        }));
    }

    /** In the strategy's parameters dialog: its amount shown, then set to the new value. */
    private static void setAmount(WorkspaceJTree tree, StrategyTreeNode node, String shown, String value) throws Exception {
        // Opens the dialog through the navigator, waits for it to show, then checks and edits the
        // amount field.
        click(tree, node, "strategies.button.set.parameters");
        assertTrue(await(() -> find(StrategyPresetsDialog.class) != null, 100));
        StrategyPresetsDialog dialog = find(StrategyPresetsDialog.class);
        onEdt(() -> {
            JTextField amount = null;
            // Each ParameterPanel's id is compared; if several matched, the last one would be
            // used.
            for (ParameterPanel parameter : findAll(dialog, ParameterPanel.class)) {
                if ("amount".equals(parameter.getParameterId())) {
                    amount = (JTextField) parameter.getValueComponent();
                }
            }
            assertEquals(shown, amount.getText());
            amount.setText(value);
            // The Set button is found by its localized label and clicked directly, since this
            // already runs on the event dispatch thread.
            findText(dialog, LocalizationManager.getText("strategy.parameters.dialog.button.set")).doClick();
            return null;
        });
        // The dialog disappearing is the sign the value was applied; up to 100 polls.
        assertTrue(await(() -> find(StrategyPresetsDialog.class) == null, 100));
    }

    /** Selects the item of the first combo box holding items of the type that the test accepts. */
    private static <T> boolean choose(Component component, Class<T> type, Predicate<T> test) {
        // A combo box is judged by its first item only: if that is of the type, each item is
        // tested in order and the first accepted one is selected. Example: a box holding
        // TesterPeriod items with minute bars third gets index 2. A box of the right type with no
        // accepted item does not end the search, which goes on through its children and the rest
        // of the tree.
        if (component instanceof JComboBox && ((JComboBox<?>) component).getItemCount() > 0
                && type.isInstance(((JComboBox<?>) component).getItemAt(0))) {
            JComboBox<?> box = (JComboBox<?>) component;
            for (int i = 0; i < box.getItemCount(); i++) {
                if (test.test(type.cast(box.getItemAt(i)))) {
                    box.setSelectedIndex(i);
                    return true;
                }
            }
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                if (choose(child, type, test)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search, the component itself first, for a button whose text equals the given
     * text exactly; null when there is none.
     */
    private static AbstractButton findText(Component component, String text) {
        if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
            return (AbstractButton) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                AbstractButton found = findText(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each table row becomes one line of its cells joined by spaces, null cells written as "null";
     * the contains checks on the result can therefore match text spanning neighbouring cells.
     */
    private static String messageLines(MessagePanel messages) {
        StringBuilder sb = new StringBuilder();
        TableModel model = messages.getMessageList().getModel();
        for (int row = 0; row < model.getRowCount(); row++) {
            for (int column = 0; column < model.getColumnCount(); column++) {
                sb.append(model.getValueAt(row, column)).append(' ');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * The chart's toolbar menus (drawings, overlay, layers, themes, templates), the popup of an
     * overlaid instrument and the chart's tab popup: every item once, without a fault; the
     * overlay adds an instrument that the instrument's popup removes again.
     */
    @Test
    public void chartPopupsDoTheirActions() throws Exception {
        // Opens a GBP/USD chart and, for each toolbar button, clicks the items of its popup one
        // per pass, reopening the popup every time. Overlay items must add an instrument, which
        // the instrument's popup then removes again, and any fault is recorded; the chart's tab
        // popup is tried last.
        JForexClientFormLayoutManager layout = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        onEdt(() -> {
            layout.getWorkspaceHelper().showChart(Instrument.GBPUSD, true);
            return null;
        });
        assertTrue(await(() -> onEdt(() -> chart(Instrument.GBPUSD) != null), 100));
        ChartWidget chart = onEdt(() -> chart(Instrument.GBPUSD));
        int chartId = chart.getPanelId();
        DDSChartsController charts = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
        List<String> problems = new ArrayList<>();
        for (ButtonType type : new ButtonType[] {ButtonType.OVERLAY, ButtonType.LAYERS, ButtonType.THEMES, ButtonType.TEMPLATES,
                ButtonType.DRAWINGS, ButtonType.RETRACEMENTS, ButtonType.PATTERN_DRAWINGS}) {
            // Open-ended: the pass that finds no popup or no item at the index ends this button,
            // and the faults seen while opening it are kept.
            for (int i = 0; ; i++) {
                int index = i;
                FAULTS.clear();
                JMenuItem item = onEdt(() -> {
                    // found again each time: a template opened onto the chart builds a new toolbar
                    findCommand(chart(Instrument.GBPUSD).getChartToolBar(), type.name()).doClick();
                    // The popup the button opened is read from the menu selection manager; an
                    // empty path or one not starting with a popup means nothing was shown.
                    MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
                    if (path.length == 0 || !(path[0] instanceof JPopupMenu)) {
                        return null;
                    }
                    Map<String, JMenuItem> items = new LinkedHashMap<>();
                    collect((JPopupMenu) path[0], "", items);
                    // Items are collected anew each pass, so index i picks the same item only
                    // while the popup keeps its order.
                    return index < items.size() ? new ArrayList<>(items.values()).get(index) : null;
                });
                if (item == null) {
                    problems.addAll(FAULTS);
                    break;
                }
                // The instrument count before the click is the base for both overlay checks below.
                int count = onEdt(() -> charts.getInstruments(chartId).length);
                // later: a file chooser (save or open a template) must not block the test
                SwingUtilities.invokeLater(() -> {
                    // The open popup is dismissed before the item acts, as a click on it would.
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                    item.doClick();
                });
                closeNew();
                // Each overlay item must raise the chart's instrument count by exactly one within
                // 20 polls, about 1 s.
                if (type == ButtonType.OVERLAY && !await(() -> onEdt(() -> charts.getInstruments(chartId).length) == count + 1, 20)) {
                    problems.add("overlay > " + key(item) + ": no instrument added");
                }
                if (type == ButtonType.OVERLAY) {
                    // the overlaid instrument's popup (a right click on its bars) takes it off again
                    JPopupMenu popup = onEdt(() -> new InstrumentsPopupBuilder(charts, chartId).createPopup(count));
                    onEdt(() -> {
                        ((JMenuItem) popup.getComponent(0)).doClick();
                        return null;
                    });
                    // Back to the count before the overlay means the popup's first item removed
                    // it.
                    if (onEdt(() -> charts.getInstruments(chartId).length) != count) {
                        problems.add("instrument popup > remove: the instrument stays");
                    }
                }
                if (!FAULTS.isEmpty()) {
                    problems.add(type + " > " + key(item) + ": " + new ArrayList<>(FAULTS));
                }
            }
        }
        // Done last because one of the tab popup's items closes the chart.
        clickTabPopup(layout.getChartTabsController().getDockable(chartId), problems);
        assertTrue(String.join("\n", problems), problems.isEmpty());
    }

    /**
     * A chart added to the window (as the navigator's and the restored ones are) follows the feed
     * without a click: its last candle closes at a tick of the feed's since it was added.
     */
    @Test
    public void aChartAddedFollowsTheFeed() throws Exception {
        // A new EUR/USD one-minute bid chart is added straight through the tab controller, with
        // the next free id. It passes once the last candle's close equals the bid of any feed tick
        // stamped after the moment before adding; the comparison is exact, and up to 100 polls are
        // made.
        JForexClientFormLayoutManager layout = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        ChartBean bean = new ChartBean(IdManager.getInstance().getNextId(), Instrument.EURUSD,
                new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.ONE_MIN), OfferSide.BID);
        long added = System.currentTimeMillis();
        onEdt(() -> {
            layout.getChartTabsController().addChart(bean, true);
            return null;
        });
        Chart chart = DDSChartsControllerImpl.getInstance().getChart(bean.getId());
        FeedDataProvider feed = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
        assertTrue(await(() -> {
            List<CandleData> candles = chart.getCandles();
            // added + 1 leaves out ticks stamped at the very millisecond the chart was added.
            for (TickData tick : feed.getTicks(Instrument.EURUSD, added + 1, Long.MAX_VALUE)) {
                if (!candles.isEmpty() && candles.get(candles.size() - 1).getClose() == tick.getBid()) {
                    return true;
                }
            }
            return false;
        }, 100));
    }

    /**
     * A navigator indicator's "Add to chart" puts it on the chart that "Open chart" opened, with no
     * click into that chart, and on another chart once that chart's tab is pressed.
     */
    @Test
    public void navigatorIndicatorsGoToTheChartOpenedOrPicked() throws Exception {
        // The Open chart button is found by its localized tooltip key in the top docking tree,
        // relying on the chart area being empty, per the comment below.
        JForexClientFormLayoutManager layout = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        WorkspaceJTree tree = layout.getWorkspaceJTree();
        DDSChartsController charts = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
        // the button of the empty chart area: this test runs first after the sign-in
        AbstractButton openChart = onEdt(() -> findText(layout.getTopDockingManager().getDockableTree(),
                LocalizationManager.getText("tooltip.open.chart")));
        // Queued so a dialog it might open cannot block the test thread.
        SwingUtilities.invokeLater(openChart::doClick);
        assertTrue(await(() -> onEdt(() -> chart(Instrument.EURUSD) != null), 100));
        int opened = onEdt(() -> chart(Instrument.EURUSD).getPanelId());
        // get() throws if the navigator holds no EMA indicator node, ending the test.
        WorkspaceTreeNode ema = onEdt(() -> nodes(tree).stream().filter(n -> n instanceof DukaIndTreeNode
                && "EMA".equals(((DukaIndTreeNode) n).getIndicatorName())).findFirst().get());
        click(tree, ema, "item.add.ind.to.chart");
        // The first add must land on the chart just opened without any click into it.
        assertTrue(await(() -> onEdt(() -> charts.getIndicators(opened).size() == 1), 100));

        onEdt(() -> {
            layout.getWorkspaceHelper().showChart(Instrument.GBPUSD, true);
            return null;
        });
        assertTrue(await(() -> onEdt(() -> chart(Instrument.GBPUSD) != null), 100));
        // Showing a second chart makes it the latest opened, so the tab press below decides the
        // target.
        int other = onEdt(() -> chart(Instrument.GBPUSD).getPanelId());
        onEdt(() -> {
            Component tab = layout.getChartTabsController().getDockable(opened).getHeader().getComponent();
            // A left-button press at (5, 5) of the first chart's tab header, dispatched directly,
            // selects that chart as a user's press would.
            tab.dispatchEvent(new MouseEvent(tab, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        click(tree, ema, "item.add.ind.to.chart");
        // The second add must go to the chart whose tab was pressed, not the one shown last.
        assertTrue(await(() -> onEdt(() -> charts.getIndicators(opened).size() == 2 && charts.getIndicators(other).isEmpty()), 100));
        onEdt(() -> {
            // Both charts are closed so they are not left open in the shared window.
            layout.getChartTabsController().closeWidget(opened);
            layout.getChartTabsController().closeWidget(other);
            return null;
        });
    }

    /** The chart's tab popup, refreshed as showing it does: each item once, up to closing the chart. */
    private static void clickTabPopup(IDockable dockable, List<String> problems) throws Exception {
        // The header's popup is refreshed and collected anew each pass, as showing it does,
        // because an item can change what it offers.
        DockablePopupMenu popup = (DockablePopupMenu) onEdt(dockable.getHeader()::getTabbedPopupMenu);
        Set<String> done = new HashSet<>();
        while (true) {
            JMenuItem next = onEdt(() -> {
                popup.refresh();
                Map<String, JMenuItem> items = new LinkedHashMap<>();
                collect(popup, "", items);
                List<String> keys = new ArrayList<>(items.keySet());
                // Keys containing "close" sort last (false before true); the sort is stable, so
                // other items keep their order. The chart thus stays open until every other item
                // has been tried.
                keys.sort((a, b) -> Boolean.compare(a.contains("close"), b.contains("close")));
                for (String key : keys) {
                    if (done.add(key)) {
                        return items.get(key);
                    }
                }
                return null;
            });
            if (next == null) {
                return;
            }
            FAULTS.clear();
            SwingUtilities.invokeLater(next::doClick);
            closeNew();
            if (!FAULTS.isEmpty()) {
                // Faults are charged to the item clicked, after closeNew has disposed any dialog
                // it opened.
                problems.add("tab > " + key(next) + ": " + new ArrayList<>(FAULTS));
            }
            // Once a close item has run the chart is gone, so its popup is not used again.
            if (key(next).contains("close")) {
                // the chart is gone
                return;
            }
        }
    }

    /**
     * The first dockable whose content is a ChartWidget for the instrument, in the frames
     * controller's order; null when none is open.
     */
    private static ChartWidget chart(Instrument instrument) {
        for (IDockable d : GreedContext.getFramesController().getAllDockables()) {
            if (d.getContent() instanceof ChartWidget && instrument.equals(((ChartWidget) d.getContent()).getInstrument())) {
                return (ChartWidget) d.getContent();
            }
        }
        return null;
    }

    /**
     * Depth-first search for a button whose action command equals the given one exactly; null when
     * none matches.
     */
    private static AbstractButton findCommand(Component component, String command) {
        if (component instanceof AbstractButton && command.equals(((AbstractButton) component).getActionCommand())) {
            return (AbstractButton) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                AbstractButton found = findCommand(child, command);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each tab of the preferences: a check box ticked the other way is applied, written and read
     * back so (the frame reloads every tab from the storage after applying), then set back.
     */
    @Test
    public void everyPreferencesTabAppliesAndKeepsAChange() throws Exception {
        // For each preferences tab, the first enabled and showing check box is ticked the other
        // way; the frame must report a change, apply must succeed and the box must still show the
        // new value afterwards. It is then set back and applied again. Tabs with no such box are
        // skipped, and the frame is cancelled at the end.
        SettingsTabbedFrame frame = onEdt(SettingsTabbedFrame::getInstance);
        onEdt(() -> {
            frame.display();
            return null;
        });
        List<String> problems = new ArrayList<>();
        FAULTS.clear();
        for (PreferencesTab tab : PreferencesTab.values()) {
            String problem = onEdt(() -> {
                frame.setSelected(tab);
                JCheckBox box = findEnabled((Component) frame.getPanel(tab), JCheckBox.class);
                if (box == null) {
                    return null;
                }
                boolean was = box.isSelected();
                box.doClick();
                // Short-circuit order matters: apply runs only when the frame saw a change, and
                // the box is read only after apply.
                if (!frame.isChanged() || !frame.apply() || box.isSelected() == was) {
                    return tab + " > " + box.getText() + ": not kept";
                }
                box.doClick();
                frame.apply();
                return box.isSelected() == was ? null : tab + " > " + box.getText() + ": not set back";
            });
            if (problem != null) {
                problems.add(problem);
            }
        }
        onEdt(() -> {
            frame.cancel();
            return null;
        });
        // Faults from any thread during all tabs are reported along with the per-tab problems.
        problems.addAll(FAULTS);
        assertTrue(String.join("\n", problems), problems.isEmpty());
    }

    private static <T extends Component> T findEnabled(Component component, Class<T> type) {
        // isShowing is why the tab is selected first: check boxes on tabs not shown are passed
        // over.
        if (type.isInstance(component) && component.isEnabled() && component.isShowing()) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = findEnabled(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Selects the node, opens its navigator popup and clicks the item. */
    private static void click(WorkspaceJTree tree, WorkspaceTreeNode node, String itemKey) throws Exception {
        // The popup is built for the node but never shown; its items are taken by key, either the
        // bare localization key or "submenu > key".
        JMenuItem item = onEdt(() -> {
            tree.setSelectionPath(tree.getPath(node));
            Map<String, JMenuItem> items = new LinkedHashMap<>();
            collect(builder(tree).getPopupMenuFor(node), "", items);
            return items.get(itemKey);
        });
        // The message names the node and key, so a missing item says which one.
        assertNotNull(node + " > " + itemKey, item);
        // Queued so an item that opens a modal dialog cannot block the test thread.
        SwingUtilities.invokeLater(item::doClick);
    }

    private static WorkspaceTreePopupMenuBuilder builder(WorkspaceJTree tree) throws Exception {
        // getDeclaredMethod searches WorkspaceJTree itself only, not its superclasses;
        // setAccessible lets the non-public builder be called.
        java.lang.reflect.Method m = WorkspaceJTree.class.getDeclaredMethod("getPopupMenuBuilder");
        m.setAccessible(true);
        return (WorkspaceTreePopupMenuBuilder) m.invoke(tree);
    }

    /**
     * Depth-first pre-order list of the tree model's nodes from its root.
     */
    private static List<WorkspaceTreeNode> nodes(WorkspaceJTree tree) {
        List<WorkspaceTreeNode> result = new ArrayList<>();
        addNodes((TreeNode) tree.getModel().getRoot(), result);
        return result;
    }

    private static void addNodes(TreeNode node, List<WorkspaceTreeNode> result) {
        // Nodes that are not WorkspaceTreeNode are left out of the result, but their children are
        // still visited.
        if (node instanceof WorkspaceTreeNode) {
            result.add((WorkspaceTreeNode) node);
        }
        for (Enumeration<? extends TreeNode> e = node.children(); e.hasMoreElements();) {
            addNodes(e.nextElement(), result);
        }
    }

    /** The windows shown, the widgets docked and the navigator's nodes with their expansion. */
    private static String state(WorkspaceJTree tree) throws Exception {
        // A fingerprint of what a click can change: the identity of each showing window (so a new
        // dialog changes it), the ids of all docked widgets, each node's text with its expansion,
        // and for chart nodes their instruments and period. Any difference in the string counts as
        // an effect.
        return onEdt(() -> {
            StringBuilder sb = new StringBuilder();
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    sb.append(System.identityHashCode(window)).append(' ');
                }
            }
            for (IDockable d : GreedContext.getFramesController().getAllDockables()) {
                sb.append(d.getID()).append(' ');
            }
            for (WorkspaceTreeNode node : nodes(tree)) {
                sb.append('|').append(node).append(tree.isExpanded(tree.getPath(node)));
                if (node instanceof ChartTreeNode) {
                    int id = ((ChartTreeNode) node).getChartId();
                    DDSChartsController charts = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
                    sb.append(Arrays.toString(charts.getInstruments(id))).append(charts.synchronizeAndGetChartBean(id).getJForexPeriod());
                }
            }
            return sb.toString();
        });
    }

    /**
     * The windows showing at this moment, read on the event dispatch thread.
     */
    private static Set<Window> windows() throws Exception {
        return onEdt(() -> {
            Set<Window> result = new HashSet<>();
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    result.add(window);
                }
            }
            return result;
        });
    }

    /** Disposes the dialogs opened meanwhile (file choosers, questions). */
    private static void closeNew() throws Exception {
        // Three rounds 250 ms apart, so a dialog that opens late or opens from another dialog is
        // caught too; every showing Dialog is disposed, whether the action opened it or not. A
        // call therefore takes at least 750 ms.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(250);
            for (Window window : windows()) {
                if (window instanceof Dialog) {
                    SwingUtilities.invokeLater(window::dispose);
                }
            }
        }
        // An empty task waits until the disposals queued above have run, since the event queue
        // handles tasks in order.
        onEdt(() -> null);
    }

    /** The visible, enabled leaf items; a menu filled when it opens is opened first. */
    private static void collect(Container menu, String path, Map<String, JMenuItem> items) {
        // Selecting a JMenu notifies its listeners as opening it would, so a menu that fills
        // itself on open has its items before they are read; it is deselected afterwards.
        if (menu instanceof JMenu) {
            ((JMenu) menu).setSelected(true);
        }
        Component[] components = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
        for (Component component : components) {
            if (!component.isVisible() || !component.isEnabled()) {
                continue;
            }
            if (component instanceof JMenu) {
                collect((Container) component, path + key((JMenuItem) component) + " > ", items);
            } else if (component instanceof JMenuItem) {
                items.put(path + key((JMenuItem) component), (JMenuItem) component);
            }
        }
        if (menu instanceof JMenu) {
            ((JMenu) menu).setSelected(false);
        }
    }

    /**
     * The localization key when the item carries one, else its displayed text; a null key also
     * falls back to the text.
     */
    private static String key(JMenuItem item) {
        String key = item instanceof JLocalizableMenuItem ? ((JLocalizableMenuItem) item).getTextKey()
                : item instanceof JLocalizableMenu ? ((JLocalizableMenu) item).getTextKey() : null;
        return key != null ? key : item.getText();
    }

    /**
     * Searches every showing window in Window.getWindows order and returns the first match; null
     * when none has one.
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
     * The component itself is included when it matches; results come in depth-first pre-order.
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
     * Depth-first search returning the first match, the component itself included; null when none.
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
     * Checks up to tries times, 50 ms apart, then once more and returns that last result: with 100
     * tries about 5 s are spent sleeping. An exception thrown by the condition ends the wait and
     * propagates.
     */
    private static boolean await(Callable<Boolean> condition, int tries) throws Exception {
        for (int i = 0; i < tries && !condition.call(); i++) {
            Thread.sleep(50);
        }
        return condition.call();
    }

    /**
     * Runs the task on the event dispatch thread and waits for it, so it must not be called from
     * that thread itself, where invokeAndWait throws. Exceptions from the task are rethrown on the
     * calling thread as they are; errors such as a failed assertion are not caught here and come
     * back from invokeAndWait wrapped in an InvocationTargetException.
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
