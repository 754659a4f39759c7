/*
 * Checks the navigator tree of one signed-in client, started for the class against local auth and
 * trading servers, by building each node's popup menu and clicking its items. items builds a
 * node's popup through the tree's popup builder, reached by reflection, and maps every visible,
 * enabled item by its text-key path. click looks an item up in that map and clicks it later on the
 * EDT. Results are polled with await, which reports whether a condition held within a number of 50
 * ms tries. Dialogs the actions raise are answered by a thread that answer starts beforehand.
 */
package com.dalralix.dds2.greed.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.Filter;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.util.TimePeriodAggregationFeedDescriptor;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedClient;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentRemover;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerMessageDialog;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.NonProfessionalDisclaimerDialog;
import com.dalralix.dds2.greed.gui.component.strategy.StrategyObject;
import com.dalralix.dds2.greed.gui.component.strategy.tester.HistoricalTesterPanel;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreePopupMenuBuilder;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomStrategiesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DukaIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.RecentIndicatorsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.optionpane.IOptionWindow;
import com.dalralix.ui.l10n.components.JLocalizableMenu;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.auth.DisclaimerAcceptances;
import stub.trading.TradingServerStub;

/**
 * The navigator's nodes after a sign-in against the stand-ins: a chart's node goes with the chart
 * its instrument's unsubscription closes, a removed strategy leaves the Strategies tab and the
 * tester, a chart opened from a template lists its indicators, indicators added are recorded as
 * recent and last used, "Save as" shows its text, and Add chart lists the stocks by country.
 */
public class NavigatorNodesTest {

    /**
     * Static for the static class-level setup and cleanup; every test runs against the same two
     * servers and the same client.
     */
    private static TradingServerStub trading;
    private static AuthServerStub auth;

    /**
     * The properties are all set before the login dialog is created, so they are in place once it
     * and sign-in start. New temporary directories keep settings and account storage empty for
     * this run.
     */
    @BeforeClass
    public static void signIn() throws Exception {
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, Files.createTempDirectory("login").toString());
        LoginDialogController controller = onEdt(GreedClient::createLoginDialog);
        LoginDialogBean bean = onEdt(controller::getLoginDialogBean);
        bean.setLoginName("demo");
        bean.setPassword("demo123");
        GreedClient.signIn(controller, bean);
        // The sign-in wait allows 300 tries, about 15 seconds, and the assertion fails the class
        // if the main form never shows.
        assertTrue(await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        }, 300));
    }

    /**
     * Each null check lets cleanup go on after a sign-in that never finished. The window and
     * transport client are shut down before their servers stop.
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
     * Unchecking GBP/USD in the instrument menu with a GBP/USD and a EUR/USD chart open: No keeps
     * chart, node and subscription; Yes closes the GBP/USD chart and removes its node, the
     * EUR/USD chart and node stay.
     */
    @Test
    public void unsubscribingAnInstrumentClosesItsChartAndNode() throws Exception {
        JForexClientFormLayoutManager layout = layout();
        WorkspaceJTree tree = layout.getWorkspaceJTree();
        int gbp = openChart(Instrument.GBPUSD);
        int eur = openChart(Instrument.EURUSD);
        // The GBP/USD subscription is confirmed first, so the checks after each answer start from
        // a subscribed instrument.
        assertTrue(await(() -> onEdt(() -> chartNode(tree, gbp) != null && chartNode(tree, eur) != null), 100));
        assertTrue(await(() -> InstrumentSubscriptionUtils.isInstrumentSubscribed(Instrument.GBPUSD), 100));

        // the instrument menu's listener on unchecking an item
        // No: a notice tells GBP/USD stays, in use (the chart), not only for positions or orders
        List<String> messages = answer("No", "OK");
        unsubscribe(Instrument.GBPUSD);
        assertTrue(messages.get(1), messages.get(1).contains("chart"));
        // After No, the chart's dockable, its node and the subscription must all be unchanged.
        assertTrue(onEdt(() -> layout.getChartTabsController().getDockable(gbp) != null && chartNode(tree, gbp) != null));
        assertTrue(InstrumentSubscriptionUtils.isInstrumentSubscribed(Instrument.GBPUSD));

        // With Yes only one window is expected, so no OK is queued.
        answer("Yes");
        unsubscribe(Instrument.GBPUSD);
        // The chart and its node go away some time after the answer, so both are polled. EUR/USD
        // is checked after that, showing only the unsubscribed instrument's chart was closed.
        assertTrue(await(() -> onEdt(() -> layout.getChartTabsController().getDockable(gbp) == null && chartNode(tree, gbp) == null), 100));
        assertTrue(await(() -> !InstrumentSubscriptionUtils.isInstrumentSubscribed(Instrument.GBPUSD), 100));
        assertTrue(onEdt(() -> layout.getChartTabsController().getDockable(eur) != null && chartNode(tree, eur) != null));
        onEdt(() -> {
            // Closes the remaining chart so later tests of the shared client start without it.
            layout.getChartTabsController().closeWidget(eur);
            return null;
        });
    }

    /**
     * A strategy opened (compiled) from the navigator is listed in the Strategies tab and the
     * tester's strategy box; its Remove takes it out of both.
     */
    @Test
    public void aRemovedStrategyLeavesTheStrategiesTabAndTheTester() throws Exception {
        JForexClientFormLayoutManager layout = layout();
        WorkspaceJTree tree = layout.getWorkspaceJTree();
        // The tester panel is added first, so its strategy box exists when the strategy is opened.
        HistoricalTesterPanel tester = onEdt(() -> layout.getBottomContainerController().addTesterPanel());
        // Removed is the class name given to a copy of a new strategy's source. openStrategy
        // compiles it and returns its node, whose bean id is then looked for in the tab and the
        // tester.
        StrategyTreeNode node = openStrategy(tree, strategySource(tree, "Removed"));
        int id = node.getBean().getId();
        assertTrue(onEdt(() -> inTab(id) && inTester(tester, id)));

        click(tree, node, "item.remove");
        assertTrue(await(() -> onEdt(() -> !nodes(tree).contains(node)), 100));
        assertTrue(onEdt(() -> !inTab(id) && !inTester(tester, id)));
    }

    /**
     * A chart with three indicators saved as a template and opened from the template's node: the
     * new chart's node lists the three, and one is edited and removed from there.
     */
    @Test
    public void aChartOpenedFromATemplateListsItsIndicators() throws Exception {
        JForexClientFormLayoutManager layout = layout();
        WorkspaceJTree tree = layout.getWorkspaceJTree();
        DDSChartsController charts = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
        int source = openChart(Instrument.USDJPY);
        // Each indicator is added from its built-in node, and the chart's count must grow by one
        // before the next is added, so the three additions cannot overlap.
        for (String name : new String[] {"SMA", "EMA", "RSI"}) {
            int count = onEdt(() -> charts.getIndicators(source).size());
            click(tree, builtIn(tree, name), "item.add.ind.to.chart");
            assertTrue(await(() -> onEdt(() -> charts.getIndicators(source).size() == count + 1), 100));
        }
        // The template nodes before saving, so the new one can be picked out afterwards.
        List<AbstractChartTemplateTreeNode> templates = onEdt(() -> tree.getWorkspaceRoot().getChartTemplatesNode().getCustomNode().getChartTemplateTreeNodes());
        click(tree, chartNode(tree, source), "save.template.popup.menu.item");
        assertTrue(await(() -> find(JFileChooser.class) != null, 100));
        JFileChooser chooser = find(JFileChooser.class);
        onEdt(() -> {
            // The chooser is approved with whatever file it proposes, then the template list is
            // polled until it grows.
            chooser.approveSelection();
            return null;
        });
        assertTrue(await(() -> onEdt(() -> tree.getWorkspaceRoot().getChartTemplatesNode().getCustomNode().getChartTemplateTreeNodes().size()
                > templates.size()), 100));
        AbstractChartTemplateTreeNode template = onEdt(() -> {
            List<AbstractChartTemplateTreeNode> now = tree.getWorkspaceRoot().getChartTemplatesNode().getCustomNode().getChartTemplateTreeNodes();
            // Removing the nodes present before the save leaves the new template at index 0.
            now.removeAll(templates);
            return now.get(0);
        });
        // Chart ids before the template opens, so the chart it opens can be found.
        List<Integer> before = onEdt(NavigatorNodesTest::chartIds);
        click(tree, template, "open.chart.popup.menu.item");
        assertTrue(await(() -> onEdt(() -> chartIds().size() > before.size()), 100));
        int opened = onEdt(() -> {
            List<Integer> now = chartIds();
            now.removeAll(before);
            return now.get(0);
        });
        // chartNode is read again on each try, because the node may not exist yet; indicatorNodes
        // gives an empty list for it until then.
        assertTrue(await(() -> onEdt(() -> indicatorNodes(chartNode(tree, opened)).size() == 3), 100));

        IndicatorTreeNode first = onEdt(() -> indicatorNodes(chartNode(tree, opened)).get(0));
        // The dialogs showing before the edit are noted, so only the dialog the edit opened is
        // disposed.
        List<Window> shown = onEdt(NavigatorNodesTest::dialogs);
        click(tree, first, "item.edit.indicator");
        assertTrue(await(() -> onEdt(() -> dialogs().size() > shown.size()), 100));
        onEdt(() -> {
            List<Window> now = dialogs();
            now.removeAll(shown);
            now.forEach(Window::dispose);
            return null;
        });
        click(tree, first, "item.remove.indicator");
        // The removal must show both in the tree and in the chart's own indicator list.
        assertTrue(await(() -> onEdt(() -> indicatorNodes(chartNode(tree, opened)).size() == 2 && charts.getIndicators(opened).size() == 2), 100));
        onEdt(() -> {
            // Closes both charts so later tests of the shared client start without them.
            layout.getChartTabsController().closeWidget(source);
            layout.getChartTabsController().closeWidget(opened);
            return null;
        });
    }

    /**
     * A template opened on a feed descriptor instead of an instrument: the chart is the template's
     * (its id), on the descriptor's instrument.
     */
    @Test
    public void aTemplateOpenedOnAFeedDescriptorIsTheTemplatesChart() throws Exception {
        JForexClientFormLayoutManager layout = layout();
        // A template built in code on USD/JPY, five minutes, ask side, with the next id from
        // IdManager.
        ChartBean template = new ChartBean(IdManager.getInstance().getNextId(), Instrument.USDJPY,
                new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.FIVE_MINS), OfferSide.ASK);
        // The action gets null, the feed descriptor and the template as its arguments. Its result
        // must be the template's id, and the chart's first instrument must be GBP/USD from the
        // descriptor, not the template's USD/JPY.
        Object id = onEdt(() -> layout.getTreeActionFactory().createAction(TreeActionType.OPEN_CHART_TEMPLATE).execute(new Object[] {null,
                new TimePeriodAggregationFeedDescriptor(Instrument.GBPUSD, Period.ONE_HOUR, OfferSide.BID, Filter.NO_FILTER), template}));
        assertEquals(template.getId(), id);
        assertEquals(Instrument.GBPUSD, onEdt(() -> ((DDSChartsController) GreedContext.get(GreedContext.CHARTS_CONTROLLER)).getInstruments(template.getId())[0]));
        onEdt(() -> {
            layout.getChartTabsController().closeWidget(template.getId());
            return null;
        });
    }

    /**
     * SMA added to a chart from the navigator is listed under the recent indicators and in the
     * chart's "Add indicator" → "Last used"; the Indicators node's "Clear indicator" empties both.
     */
    @Test
    public void anIndicatorAddedIsRecentAndLastUsedUntilCleared() throws Exception {
        JForexClientFormLayoutManager layout = layout();
        WorkspaceJTree tree = layout.getWorkspaceJTree();
        DDSChartsController charts = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
        IndicatorsNode indicators = onEdt(() -> tree.getWorkspaceRoot().getIndicatorsNode());
        // The recent node is fetched once, and later checks compare against this same object.
        RecentIndicatorsNode recent = indicators.getRecentNode();
        int chart = openChart(Instrument.AUDUSD);
        click(tree, builtIn(tree, "SMA"), "item.add.ind.to.chart");
        assertTrue(await(() -> onEdt(() -> charts.getIndicators(chart).size() == 1), 100));
        // A DukaIndTreeNode named SMA must appear as a direct child of the recent node.
        assertTrue(await(() -> onEdt(() -> nodes(tree).stream().anyMatch(n -> n instanceof DukaIndTreeNode && n.getParent() == recent
                && "SMA".equals(((DukaIndTreeNode) n).getIndicatorName()))), 100));
        // startsWith accepts the SMA item itself or items below it in that submenu.
        assertTrue(onEdt(() -> items(tree, chartNode(tree, chart)).keySet().stream()
                .anyMatch(k -> k.startsWith("item.add.indicator > item.last.used.indicator > SMA"))));

        click(tree, indicators, "item.clear.indicator");
        // After clearing, the recent node must hold no indicators and be gone from the tree. No
        // visible, enabled entry may remain under the chart's Last used submenu.
        assertTrue(await(() -> onEdt(() -> recent.getIndicatorTreeNodes().isEmpty() && !nodes(tree).contains(recent)), 100));
        assertTrue(onEdt(() -> items(tree, chartNode(tree, chart)).keySet().stream()
                .noneMatch(k -> k.startsWith("item.add.indicator > item.last.used.indicator"))));
        onEdt(() -> {
            layout.getChartTabsController().closeWidget(chart);
            return null;
        });
    }

    /** "Save as" of a strategy opened from its compiled file alone shows its English text. */
    @Test
    public void saveAsShowsItsText() throws Exception {
        WorkspaceJTree tree = layout().getWorkspaceJTree();
        // Opening the source compiles it. The copy below reads Packed.jfx from the source's
        // directory, so the compiled file is expected there.
        File source = strategySource(tree, "Packed");
        openStrategy(tree, source);
        // The binary is copied into a fresh directory, so the strategy opened from it has no
        // source next to it.
        File binary = Files.createTempDirectory("packed").resolve("Packed.jfx").toFile();
        Files.copy(new File(source.getParentFile(), "Packed.jfx").toPath(), binary.toPath());
        StrategyTreeNode node = openStrategy(tree, binary);
        // SAVE_AS_TOOLTIP is the item's text key as key() returns it; the item's visible text must
        // be the English Save as....
        JMenuItem saveAs = onEdt(() -> items(tree, node).get("SAVE_AS_TOOLTIP"));
        assertNotNull(saveAs);
        assertEquals("Save as...", onEdt(saveAs::getText));
    }

    /**
     * Add chart lists Stocks with a submenu per country; AAPL.US/USD there first asks the
     * non-professional disclaimer (I do not agree: not subscribed; I agree: subscribed, its
     * acceptance kept), SAP.DE/EUR subscribes at once.
     */
    @Test
    public void addChartListsStocksByCountryAndTheUsStockAsksItsDisclaimer() throws Exception {
        WorkspaceJTree tree = layout().getWorkspaceJTree();
        WorkspaceTreeNode charts = onEdt(() -> tree.getWorkspaceRoot().getChartsNode());
        List<Integer> before = onEdt(NavigatorNodesTest::chartIds);
        // Not agree comes first, then agree. Each round begins by asserting AAPL.US/USD is not
        // subscribed, so the second round proves the refusal left it unsubscribed.
        for (String answer : new String[] {"disclaimer.button.not.agree", "disclaimer.button.agree"}) {
            assertFalse(InstrumentSubscriptionUtils.isInstrumentSubscribed(Instrument.AAPLUSUSD));
            // The path mixes text keys and plain texts, because key() falls back to an item's text
            // when it has no text key.
            click(tree, charts, "item.add.chart > Stocks (2) > instrument.country.us > AAPL.US/USD");
            assertTrue(await(() -> find(NonProfessionalDisclaimerDialog.class) != null, 100));
            NonProfessionalDisclaimerDialog dialog = find(NonProfessionalDisclaimerDialog.class);
            onEdt(() -> {
                // The answer button is matched by text key, so the choice does not depend on the
                // language.
                findAll(dialog, CommonButton.class).stream().filter(b -> answer.equals(b.getTextKey())).findFirst().get().doClick();
                return null;
            });
            assertTrue(await(() -> onEdt(() -> !dialog.isShowing()), 100));
        }
        // After agreeing, both the subscription and the acceptance the auth server records for
        // user demo are polled.
        assertTrue(await(() -> InstrumentSubscriptionUtils.isInstrumentSubscribed(Instrument.AAPLUSUSD)
                && DisclaimerAcceptances.accepted("demo").contains(12L), 100));

        click(tree, charts, "item.add.chart > Stocks (2) > instrument.country.de > SAP.DE/EUR");
        assertTrue(await(() -> InstrumentSubscriptionUtils.isInstrumentSubscribed(Instrument.SAPDEEUR), 100));
        // SAP.DE/EUR subscribes without any disclaimer dialog showing.
        assertNull(find(DisclaimerMessageDialog.class));
        onEdt(() -> {
            // Closes every chart not in the first snapshot, so later tests start without them.
            chartIds().stream().filter(id -> !before.contains(id)).forEach(layout().getChartTabsController()::closeWidget);
            return null;
        });
    }

    private static JForexClientFormLayoutManager layout() {
        return (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
    }

    /** A new chart of the instrument, opened as the navigator's Add chart does; its id. */
    private static int openChart(Instrument instrument) throws Exception {
        // Chart ids before and after showChart are compared. The first id not in the snapshot is
        // returned once the count has grown.
        List<Integer> before = onEdt(NavigatorNodesTest::chartIds);
        onEdt(() -> {
            layout().getWorkspaceHelper().showChart(instrument, true);
            return null;
        });
        assertTrue(await(() -> onEdt(() -> chartIds().size() > before.size()), 100));
        return onEdt(() -> {
            List<Integer> now = chartIds();
            now.removeAll(before);
            return now.get(0);
        });
    }

    private static List<Integer> chartIds() {
        List<Integer> ids = new ArrayList<>();
        // Collects the panel id of each dockable whose content is a ChartWidget, in the frames
        // controller's order. The tests call this inside onEdt.
        for (IDockable d : GreedContext.getFramesController().getAllDockables()) {
            if (d.getContent() instanceof ChartWidget) {
                ids.add(((ChartWidget) d.getContent()).getPanelId());
            }
        }
        return ids;
    }

    private static ChartTreeNode chartNode(WorkspaceJTree tree, int chartId) {
        return tree.getWorkspaceRoot().getChartsNode().getChartTreeNode(chartId);
    }

    private static List<IndicatorTreeNode> indicatorNodes(ChartTreeNode node) {
        List<IndicatorTreeNode> result = new ArrayList<>();
        // Only direct IndicatorTreeNode children count. A null node gives an empty list, so
        // callers can poll before the node exists.
        if (node != null) {
            for (int i = 0; i < node.getChildCount(); i++) {
                if (node.getChildAt(i) instanceof IndicatorTreeNode) {
                    result.add((IndicatorTreeNode) node.getChildAt(i));
                }
            }
        }
        return result;
    }

    private static DukaIndTreeNode builtIn(WorkspaceJTree tree, String name) throws Exception {
        return onEdt(() -> tree.getWorkspaceRoot().getIndicatorsNode().getIndicatorByName(name));
    }

    /** A new strategy from the Custom strategies node's "New strategy". */
    private static StrategyTreeNode newStrategy(WorkspaceJTree tree) throws Exception {
        CustomStrategiesNode folder = tree.getWorkspaceRoot().getStrategiesNode().getCustomStrategiesNode();
        // The folder's strategy nodes before and after New strategy are compared, and the first
        // new one is returned.
        List<StrategyTreeNode> before = onEdt(folder::getStrategyTreeNodes);
        click(tree, folder, "item.new.strategy");
        assertTrue(await(() -> onEdt(() -> folder.getStrategyTreeNodes().size() > before.size()), 100));
        return onEdt(() -> {
            List<StrategyTreeNode> now = folder.getStrategyTreeNodes();
            now.removeAll(before);
            return now.get(0);
        });
    }

    /** A strategy source of that class name, made from the navigator's new strategy. */
    private static File strategySource(WorkspaceJTree tree, String className) throws Exception {
        // The new strategy's source is copied to className.java in a fresh directory, with every
        // occurrence of the old base name replaced. From a skeleton Foo.java and class Removed,
        // each Foo becomes Removed, so class and file names agree.
        File skeleton = newStrategy(tree).getBean().getSourceFile();
        File source = Files.createTempDirectory("strategy").resolve(className + ".java").toFile();
        Files.writeString(source.toPath(), Files.readString(skeleton.toPath()).replace(skeleton.getName().replace(".java", ""), className));
        return source;
    }

    /** The file chosen in the Custom strategies node's "Open strategy"; the node of the strategy opened. */
    private static StrategyTreeNode openStrategy(WorkspaceJTree tree, File file) throws Exception {
        CustomStrategiesNode folder = tree.getWorkspaceRoot().getStrategiesNode().getCustomStrategiesNode();
        List<StrategyTreeNode> before = onEdt(folder::getStrategyTreeNodes);
        click(tree, folder, "item.open.strategy");
        assertTrue(await(() -> find(JFileChooser.class) != null, 100));
        JFileChooser chooser = find(JFileChooser.class);
        // invokeLater, because click opens the chooser later; selecting and approving then happen
        // in one EDT task.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFiles(new File[] {file});
            chooser.approveSelection();
        });
        // a source is compiled first: slow on a loaded machine
        assertTrue(await(() -> onEdt(() -> folder.getStrategyTreeNodes().size() > before.size()), 1200));
        return onEdt(() -> {
            List<StrategyTreeNode> now = folder.getStrategyTreeNodes();
            now.removeAll(before);
            return now.get(0);
        });
    }

    /** Whether the Strategies tab lists the strategy. */
    private static boolean inTab(int strategyId) {
        // The strategy is matched by its bean id.
        return layout().getStrategiesPanel().getStrategies().stream().anyMatch(b -> b.getId() == strategyId);
    }

    /** Whether the tester's strategy box lists the strategy. */
    private static boolean inTester(HistoricalTesterPanel tester, int strategyId) {
        for (JComboBox<?> box : findAll(tester, JComboBox.class)) {
            for (int i = 0; i < box.getItemCount(); i++) {
                Object item = box.getItemAt(i);
                // Items without a strategy bean are skipped before the id is compared.
                if (item instanceof StrategyObject && ((StrategyObject) item).getStrategyBean() != null
                        && ((StrategyObject) item).getStrategyBean().getId() == strategyId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The instrument unchecked in the instrument menu: what its listener does. */
    private static void unsubscribe(Instrument instrument) throws Exception {
        onEdt(() -> {
            // The instrument is passed by its toString name in a one-element array.
            InstrumentRemover.removeInstruments(null, new String[] {instrument.toString()});
            return null;
        });
    }

    /** Presses the buttons of those texts in the next windows shown, one a window; their messages. */
    private static List<String> answer(String... buttons) {
        // A CopyOnWriteArrayList, because the presser thread adds to it while the test thread
        // reads. The list is returned at once and fills as windows are answered.
        List<String> messages = new CopyOnWriteArrayList<>();
        Thread presser = new Thread(() -> {
            try {
                for (String button : buttons) {
                    // Each text is waited for up to 200 tries, about 10 seconds, in any showing
                    // IOptionWindow. The window's message is recorded before the click. A text not
                    // found in time is passed over, and the next one is awaited.
                    await(() -> onEdt(() -> {
                        for (Window window : Window.getWindows()) {
                            if (window instanceof IOptionWindow && window.isShowing()) {
                                for (AbstractButton b : findAll(window, AbstractButton.class)) {
                                    if (button.equals(b.getText())) {
                                        messages.add(((IOptionWindow) window).getLastTicketData());
                                        b.doClick();
                                        return true;
                                    }
                                }
                            }
                        }
                        return false;
                    }), 200);
                }
            } catch (Exception e) {
                // An exception ends the presser thread; the test sees it only as a missing message
                // or a failed check.
                throw new IllegalStateException(e);
            }
        });
        // A daemon thread, so a window that never comes cannot keep the JVM running.
        presser.setDaemon(true);
        presser.start();
        return messages;
    }

    private static List<Window> dialogs() {
        List<Window> result = new ArrayList<>();
        for (Window window : Window.getWindows()) {
            // Only Dialog windows that are showing are counted.
            if (window instanceof Dialog && window.isShowing()) {
                result.add(window);
            }
        }
        return result;
    }

    /** Selects the node, opens its navigator popup and clicks the item. */
    private static void click(WorkspaceJTree tree, WorkspaceTreeNode node, String itemKey) throws Exception {
        JMenuItem item = onEdt(() -> items(tree, node).get(itemKey));
        // The failure message names the node and the key when the item is missing.
        assertNotNull(node + " > " + itemKey, item);
        // invokeLater, so a modal dialog the item opens cannot block the caller; results are
        // awaited afterwards.
        SwingUtilities.invokeLater(item::doClick);
    }

    /** The node's navigator popup items by their text keys, those of submenus after the submenu's. */
    private static Map<String, JMenuItem> items(WorkspaceJTree tree, WorkspaceTreeNode node) throws Exception {
        // The node is selected before its popup is built. The builder is reached through
        // getDeclaredMethod and setAccessible, which calling a non-public method requires.
        tree.setSelectionPath(tree.getPath(node));
        java.lang.reflect.Method m = WorkspaceJTree.class.getDeclaredMethod("getPopupMenuBuilder");
        m.setAccessible(true);
        // A LinkedHashMap keeps popup order; two items with the same key path leave the later item
        // under that key.
        Map<String, JMenuItem> items = new LinkedHashMap<>();
        collect(((WorkspaceTreePopupMenuBuilder) m.invoke(tree)).getPopupMenuFor(node), "", items);
        return items;
    }

    private static List<WorkspaceTreeNode> nodes(WorkspaceJTree tree) {
        List<WorkspaceTreeNode> result = new ArrayList<>();
        // Walks the tree depth-first from the model root, descending through every node but
        // listing only WorkspaceTreeNodes.
        addNodes((TreeNode) tree.getModel().getRoot(), result);
        return result;
    }

    private static void addNodes(TreeNode node, List<WorkspaceTreeNode> result) {
        if (node instanceof WorkspaceTreeNode) {
            result.add((WorkspaceTreeNode) node);
        }
        for (Enumeration<? extends TreeNode> e = node.children(); e.hasMoreElements();) {
            addNodes(e.nextElement(), result);
        }
    }

    /** The visible, enabled leaf items; a menu filled when it opens is opened first. */
    private static void collect(Container menu, String path, Map<String, JMenuItem> items) {
        // JMenu.setSelected(true) fires the menu's listeners as opening it would, so a menu that
        // fills itself on opening has its items before they are read. It is deselected again at
        // the end.
        if (menu instanceof JMenu) {
            ((JMenu) menu).setSelected(true);
        }
        // A JMenu holds its items in its popup, hence getMenuComponents; the top popup's items
        // come from getComponents.
        Component[] components = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
        for (Component component : components) {
            if (!component.isVisible() || !component.isEnabled()) {
                continue;
            }
            if (component instanceof JMenu) {
                // A submenu adds its key and " > " to the path, for example item.add.chart >
                // Stocks (2) > instrument.country.us > AAPL.US/USD.
                collect((Container) component, path + key((JMenuItem) component) + " > ", items);
            } else if (component instanceof JMenuItem) {
                items.put(path + key((JMenuItem) component), (JMenuItem) component);
            }
        }
        if (menu instanceof JMenu) {
            ((JMenu) menu).setSelected(false);
        }
    }

    private static String key(JMenuItem item) {
        // The text key of a localizable item or menu, else the visible text.
        String key = item instanceof JLocalizableMenuItem ? ((JLocalizableMenuItem) item).getTextKey()
                : item instanceof JLocalizableMenu ? ((JLocalizableMenu) item).getTextKey() : null;
        return key != null ? key : item.getText();
    }

    private static <T> T find(Class<T> type) throws Exception {
        // Walks the showing windows on the EDT and returns the first match depth-first, or null.
        return onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    List<T> found = findAll(window, type);
                    if (!found.isEmpty()) {
                        return found.get(0);
                    }
                }
            }
            return null;
        });
    }

    private static <T> List<T> findAll(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The component itself comes first, then its children depth-first, so index 0 is the
        // outermost match.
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

    private static boolean await(Callable<Boolean> condition, int tries) throws Exception {
        // Tries are 50 ms apart, so 100 allow about five seconds. The final check's result is
        // returned for the caller to assert.
        for (int i = 0; i < tries && !condition.call(); i++) {
            Thread.sleep(50);
        }
        return condition.call();
    }

    /**
     * Runs the callable on the EDT and waits, rethrowing its exception on the calling thread. It
     * must not be called from the EDT, where invokeAndWait throws.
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
