/*
 * Drives the full client UI after a real sign-in against the auth and trading server stubs. It
 * opens charts through the chart tabs controller and checks three things: overlays, the
 * closed-chart history and the zoom limits. Swing components are touched only through onEdt, and
 * asynchronous results are waited for with await, both from TradingScreensTest. State is shared
 * through GreedContext: the form, layout manager and transport client are looked up there. Charts
 * opened by one test stay open for the rest of the class. The teardown closes the main window and
 * the transport before stopping the servers.
 */
package com.dalralix.dds2.greed.gui.component;

import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.await;
import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.charts.chartbuilder.Chart;
import com.dalralix.charts.chartbuilder.ChartPanel;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedClient;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.chart.toolbar.ChartToolBar.ButtonType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartChildTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.SecondaryInstrumentTreeNode;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.docking.popup.DockablePopupMenu;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * A chart after a sign-in against the stand-ins: an overlaid instrument is drawn, listed in the
 * navigator and taken off from its bars' popup; a closed chart is reopened once; zoom in and out
 * grey out at their limits.
 */
public class ChartOverlayAndZoomTest {

    private static TradingServerStub trading;
    private static AuthServerStub auth;

    @BeforeClass
    public static void signIn() throws Exception {
        trading = new TradingServerStub(0, 10000);
        // Gives the trading stub its data directory so charts receive data; the two numbers are
        // passed as they stand.
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        // Settings and saved logins go to fresh temporary directories, so each run starts with
        // nothing stored from an earlier one.
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, Files.createTempDirectory("login").toString());
        LoginDialogController controller = onEdt(GreedClient::createLoginDialog);
        LoginDialogBean bean = onEdt(controller::getLoginDialogBean);
        bean.setLoginName("demo");
        bean.setPassword("demo123");
        // The sign-in is only started here; the main form is shown later, which is why the next
        // step polls for it.
        GreedClient.signIn(controller, bean);
        await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        }, 300);
    }

    @AfterClass
    public static void close() throws Exception {
        ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
        // The form and transport are null if the sign-in never completed, so teardown still
        // reaches the server stops.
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
     * Overlay instrument → GBP/USD (not subscribed) on a EUR/USD chart, then on a tick chart: it is
     * subscribed, its bars are drawn on the panel (on their own scale) and listed under the chart's
     * navigator node; a right click on them offers Remove, which takes both off.
     */
    @Test
    public void anOverlaidInstrumentIsDrawnListedAndRemovedFromItsBars() throws Exception {
        // GBP/USD must start unsubscribed, so the later wait proves the overlay subscribed it.
        assertFalse(InstrumentSubscriptionUtils.isInstrumentSubscribed(Instrument.GBPUSD));
        overlayAndRemove(openChart(Instrument.EURUSD));
        overlayAndRemove(openChart(Instrument.EURUSD, new JForexPeriod(DataType.TICKS, Period.TICK)));
    }

    private static void overlayAndRemove(ChartWidget chart) throws Exception {
        int chartId = chart.getPanelId();
        // Reaches the drawing panel of the chart already opened for this bean; the cast assumes it
        // is a ChartPanel.
        ChartPanel panel = (ChartPanel) DDSChartsControllerImpl.getInstance().createNewChartOrGetById(chart.getChartBean(), null);

        JMenuItem gbpUsd = onEdt(() -> {
            findCommand(chart.getChartToolBar(), ButtonType.OVERLAY.name()).doClick();
            JPopupMenu popup = shownPopup();
            // Yields null when no popup opened, so the assertion below reports that, not an
            // exception on the EDT.
            return popup == null ? null : findItem(popup, "GBP/USD");
        });
        assertNotNull("GBP/USD is offered", gbpUsd);
        onEdt(() -> {
            // Closing the menu first keeps the overlay popup out of the selected path, where
            // shownPopup would otherwise find it later.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            gbpUsd.doClick();
            return null;
        });
        await(() -> InstrumentSubscriptionUtils.isInstrumentSubscribed(Instrument.GBPUSD));
        await(() -> onEdt(() -> {
            // Candle paths at index 1 belong to the overlaid instrument, the one after the chart's
            // own.
            List<GeneralPath> bars = panel.getPathHelper().getCandlePaths(1);
            return bars != null && !bars.isEmpty();
        }));
        // The navigator must list exactly GBP/USD, no duplicate and nothing else.
        await(() -> onEdt(() -> overlaidNodes(chartId).equals(Collections.singletonList(Instrument.GBPUSD))));

        // a right click on the last GBP/USD bar
        JMenuItem remove = onEdt(() -> {
            // Assumes the canvas is the first child of the panel's first child.
            JComponent canvas = (JComponent) ((Container) panel.getComponent(0)).getComponent(0);
            List<GeneralPath> bars = panel.getPathHelper().getCandlePaths(1);
            // The click goes to the centre of the last overlaid bar's bounds.
            Rectangle bar = bars.get(bars.size() - 1).getBounds();
            assertTrue("on the panel", canvas.contains(bar.x + bar.width / 2, bar.y + bar.height / 2));
            // A synthetic right-button press with popupTrigger true opens the popup for whatever
            // lies under the point.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, bar.x + bar.width / 2, bar.y + bar.height / 2, 1, true, MouseEvent.BUTTON3));
            JPopupMenu popup = shownPopup();
            return popup == null ? null : (JMenuItem) popup.getComponent(0);
        });
        assertNotNull("the overlaid bars' popup opens", remove);
        // The text key is compared, not the shown text, so the check holds in any language.
        assertEquals("item.remove", ((JLocalizableMenuItem) remove).getTextKey());
        onEdt(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            remove.doClick();
            return null;
        });
        // After removal only the main instrument is left, the index 1 paths are gone and the
        // navigator node has no overlay children.
        await(() -> onEdt(() -> DDSChartsControllerImpl.getInstance().getInstruments(chartId).length == 1
                && panel.getPathHelper().getCandlePaths(1) == null && overlaidNodes(chartId).isEmpty()));
    }

    /** A chart closed from its tab's popup is reopened once by "Open last closed chart", which then greys out. */
    @Test
    public void aClosedChartIsReopenedOnce() throws Exception {
        ChartWidget kept = openChart(Instrument.EURUSD);
        // Two charts are opened so a tab remains to offer the reopen item after one is closed.
        ChartWidget closed = openChart(Instrument.EURUSD);
        int open = onEdt(ChartOverlayAndZoomTest::chartCount);
        onEdt(() -> {
            tabItem(closed.getPanelId(), "close.popup.menu.item").doClick();
            return null;
        });
        await(() -> onEdt(() -> chartCount() == open - 1));

        // The item is taken from the kept chart's tab, since the closed chart no longer has one.
        JMenuItem reopen = onEdt(() -> tabItem(kept.getPanelId(), "open.last.closed.menu.item"));
        assertTrue(onEdt(reopen::isEnabled));
        onEdt(() -> {
            reopen.doClick();
            return null;
        });
        await(() -> onEdt(() -> chartCount() == open));
        // tabItem refreshes the popup on each call, so this reads the state after the reopen: the
        // history is now empty.
        assertFalse("nothing more to reopen", onEdt(() -> tabItem(kept.getPanelId(), "open.last.closed.menu.item").isEnabled()));
    }

    /** Zoom in (out) greys out at the largest (smallest) bar width and comes back after zooming the other way. */
    @Test
    public void zoomGreysOutAtItsLimits() throws Exception {
        ChartWidget chart = openChart(Instrument.EURUSD);
        Chart shown = DDSChartsControllerImpl.getInstance().getChart(chart.getPanelId());
        AbstractButton zoomIn = onEdt(() -> findCommand(chart.getChartToolBar(), ButtonType.ZOOM_IN.name()));
        AbstractButton zoomOut = onEdt(() -> findCommand(chart.getChartToolBar(), ButtonType.ZOOM_OUT.name()));

        // Zoom in is clicked until it greys out, which must leave the bar width exactly at the
        // maximum.
        zoomUntilGrey(zoomIn);
        assertEquals(Chart.MAX_BAR_WIDTH, shown.getBarWidth());
        onEdt(() -> {
            zoomOut.doClick();
            return null;
        });
        // One step the other way is enough to make zoom in usable again.
        await(() -> onEdt(zoomIn::isEnabled));

        zoomUntilGrey(zoomOut);
        assertEquals(Chart.MIN_BAR_WIDTH, shown.getBarWidth());
        onEdt(() -> {
            zoomIn.doClick();
            return null;
        });
        await(() -> onEdt(zoomOut::isEnabled));
    }

    /** Clicks the zoom button while it is usable; it must grey out within the steps between the widths. */
    private static void zoomUntilGrey(AbstractButton button) throws Exception {
        // At most MAX_BAR_WIDTH + 1 clicks are tried, so a button that never greys out ends the
        // loop instead of hanging; isEnabled is read again before each click.
        for (int i = 0; i <= Chart.MAX_BAR_WIDTH && onEdt(button::isEnabled); i++) {
            onEdt(() -> {
                button.doClick();
                return null;
            });
        }
        assertFalse(onEdt(button::isEnabled));
    }

    /** A 10 seconds chart of the instrument. */
    private static ChartWidget openChart(Instrument instrument) throws Exception {
        return openChart(instrument, new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.TEN_SECS));
    }

    /** A chart of the instrument, open and selected with its candles (ticks) loaded and its toolbar usable. */
    private static ChartWidget openChart(Instrument instrument, JForexPeriod period) throws Exception {
        JForexClientFormLayoutManager layout = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        // Each chart gets the next id from IdManager, which is also its panel id in the lookups
        // below.
        ChartBean bean = new ChartBean(IdManager.getInstance().getNextId(), instrument, period, OfferSide.BID);
        onEdt(() -> {
            layout.getChartTabsController().addChart(bean, true);
            return null;
        });
        await(() -> onEdt(() -> {
            Chart chart = DDSChartsControllerImpl.getInstance().getChart(bean.getId());
            ChartWidget widget = layout.getChartTabsController().getChartPanelByPanelId(bean.getId());
            // A tick chart fills only its ticks, so the chart counts as loaded when either candles
            // or ticks are present.
            return chart != null && !(chart.getCandles().isEmpty() && chart.getTicks().isEmpty()) && widget != null
                    && findCommand(widget.getChartToolBar(), ButtonType.ZOOM_IN.name()).isEnabled();
        }));
        // The widget is read again on the EDT once the wait has shown it exists.
        return onEdt(() -> layout.getChartTabsController().getChartPanelByPanelId(bean.getId()));
    }

    /** The item with the text key of the chart's tab popup, as it shows when opened. */
    private static JMenuItem tabItem(int chartId, String key) {
        JForexClientFormLayoutManager layout = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        IDockable dockable = layout.getChartTabsController().getDockable(chartId);
        DockablePopupMenu popup = (DockablePopupMenu) dockable.getHeader().getTabbedPopupMenu();
        // Refreshing first gives the items the enabled state they would have if the popup were
        // opened now.
        popup.refresh();
        for (Component item : popup.getComponents()) {
            if (item instanceof JLocalizableMenuItem && key.equals(((JLocalizableMenuItem) item).getTextKey())) {
                return (JMenuItem) item;
            }
        }
        // A missing key fails the test with the key in its message.
        throw new AssertionError("no " + key + " in the tab popup");
    }

    private static int chartCount() {
        int count = 0;
        // Only dockables holding a ChartWidget are counted; other windows of the frame do not
        // change the total.
        for (IDockable dockable : GreedContext.getFramesController().getAllDockables()) {
            if (dockable.getContent() instanceof ChartWidget) {
                count++;
            }
        }
        return count;
    }

    /** The instruments listed under the chart's navigator node. */
    private static List<Instrument> overlaidNodes(int chartId) {
        ChartTreeNode node = GreedContext.getWorkspaceJTree().getWorkspaceRoot().getChartsNode().getChartTreeNode(chartId);
        List<Instrument> instruments = new ArrayList<>();
        // A chart with no navigator node yields an empty list rather than failing.
        for (ChartChildTreeNode child : node == null ? Collections.<ChartChildTreeNode>emptyList() : Collections.list(node.children())) {
            if (child instanceof SecondaryInstrumentTreeNode) {
                instruments.add(((SecondaryInstrumentTreeNode) child).getInstrument());
            }
        }
        return instruments;
    }

    /** The menu item with the text in the menu or its submenus. */
    private static JMenuItem findItem(Container menu, String text) {
        // A JMenu keeps its items in its popup, reached through getMenuComponents; getComponents
        // would not list them.
        for (Component item : menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents()) {
            // Submenus are searched depth first, and the first item with that exact text wins.
            JMenuItem found = item instanceof JMenu ? findItem((JMenu) item, text)
                    : item instanceof JMenuItem && text.equals(((JMenuItem) item).getText()) ? (JMenuItem) item : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JPopupMenu shownPopup() {
        // The selected path is empty when no menu is open; a popup opened from a button or a right
        // click sits first in it.
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        return path.length > 0 && path[0] instanceof JPopupMenu ? (JPopupMenu) path[0] : null;
    }

    /**
     * Walks the component tree depth first; toolbar buttons are matched by the ButtonType name set
     * as their action command.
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
}
