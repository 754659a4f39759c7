/*
 * Signs the whole client in against locally served trading and auth endpoints, opens one EUR/USD
 * chart with ten-second bars, then drives that chart's toolbar and tab menu through Swing events.
 * Every test shares the chart that chart() finds and the id kept in chartId, so each starts from
 * whatever state the previous one left; setToggle first puts a button into a known state. Swing
 * work goes through onEdt, which runs a callable on the event thread and rethrows its failure on
 * the test thread. await polls a condition until it holds or times out. Results are read from
 * component state, chart drawings and pixel comparisons of the workspace image.
 */
package com.dalralix.dds2.greed.gui.component.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.Period;
import com.dalralix.api.chart.IChartTheme.ColoredElement;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.charts.chartbuilder.Chart;
import com.dalralix.charts.chartbuilder.ChartPanel;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.drawings.OhlcChartObject;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.mappers.ChartMapper;
import com.dalralix.dds2.greed.GreedClient;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.chart.widgets.instant.InstantChartWidgetPanel;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.NonProfessionalDisclaimerDialog;
import com.dalralix.dds2.greed.gui.component.positions.PositionsTable;
import com.dalralix.dds2.greed.gui.component.quoter.ChartDragButton;
import com.dalralix.dds2.greed.gui.component.quoter.ChartTickButton;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.component.widget.positions.PositionsWidget;
import com.dalralix.dds2.greed.gui.docking.popup.DockablePopupMenu;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.popup.CommonCheckBoxMenu;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * A chart's toolbar buttons and its tab menu's toolbar items on a chart opened in a signed-in
 * platform: OHLC info, the cross cursor, the instant order panel and a button hidden from the tab
 * menu.
 */
public class ChartToolbarTest {

    private static TradingServerStub trading;
    private static AuthServerStub auth;
    /**
     * The chart panel's id, used to fetch its engine, drawings and workspace image from the charts
     * controller.
     */
    private static int chartId;

    @BeforeClass
    public static void signInAndOpenAChart() throws Exception {
        trading = new TradingServerStub(0, 10000);
        // Trading is served from files under this directory, and the system property below tells
        // the client which port to use.
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        // Login requests go to the local auth endpoint on the port it reports.
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        // Fresh temporary directories for settings and stored logins, so files left by an earlier
        // run cannot change the platform's starting state.
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, Files.createTempDirectory("login").toString());
        LoginDialogController controller = onEdt(GreedClient::createLoginDialog);
        LoginDialogBean bean = onEdt(controller::getLoginDialogBean);
        bean.setLoginName("demo");
        bean.setPassword("demo123");
        // Sign-in finishes asynchronously, so the test waits for the main form below.
        GreedClient.signIn(controller, bean);
        // Done once the main form is registered in the context and showing on screen.
        await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        });
        // orders go out at once: one-click trading on (as its check box in the status bar does)
        onEdt(() -> {
            JCheckBox oneClick = ((ClientForm) GreedContext.get(GreedContext.CLIENT_GUI)).getStatusBar().getAccountStatement().getOneClickCheckbox();
            // doClick toggles the box, so it is clicked only when the box is unselected.
            if (!oneClick.isSelected()) {
                oneClick.doClick();
            }
            ((JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER)).getWorkspaceHelper()
                    .showChart(Instrument.EURUSD, true);
            return null;
        });
        // The chart widget and its toolbar appear some time after showChart; this polls until both
        // exist.
        await(() -> onEdt(() -> chart() != null && chart().getChartToolBar() != null));
        chartId = onEdt(() -> chart().getPanelId());
        // bars of ten seconds (a new chart shows ticks)
        onEdt(() -> {
            chart().changePeriod(new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.TEN_SECS));
            return null;
        });
        // Waits for the panel to be laid out wider than 100 pixels and for the engine to hold more
        // than five candles, so there are bars to click and draw.
        await(() -> onEdt(() -> panel().isShowing() && panel().getWidth() > 100 && chartEngine().getCandles().size() > 5));
    }

    @AfterClass
    public static void close() throws Exception {
        // The form and the transport client are closed only if they are in the context; the two
        // servers are stopped in any case.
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
     * OHLC info on puts the informer's box in the chart's top left corner (the last bar's values),
     * a click on a bar shows that bar's, and off takes the box away.
     */
    @Test
    public void ohlcInfoShowsTheLastOrTheClickedBar() throws Exception {
        // Starts from OHLC off, so the first press turns it on and adds exactly one informer
        // drawing.
        setToggle("OHLC", false);
        press("OHLC");
        assertEquals(1, onEdt(ChartToolbarTest::informers).intValue());
        onEdt(() -> {
            BufferedImage last = image();
            // a click on the first bar shown: the informer shows that bar
            Chart chart = chartEngine();
            ChartMapper mapper = chart.getMapper();
            List<CandleData> candles = chart.getCandles();
            // The first bar on screen is barsCount places back from the end of the candle list;
            // for example, 100 candles with 40 shown gives index 60.
            CandleData first = candles.get(candles.size() - mapper.getBarsCount());
            // The x of bar slot 0, and a y halfway between the pixel rows of the bar's high and
            // low, so the click falls inside the bar's range.
            Point bar = new Point(Math.round(mapper.getBarX(0)), (mapper.yv(0, first.getHigh()) + mapper.yv(0, first.getLow())) / 2);
            // A single button-1 click event sent straight to the canvas, with no pressed and
            // released pair.
            canvas().dispatchEvent(new MouseEvent(canvas(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    bar.x, bar.y, 1, false, MouseEvent.BUTTON1));
            assertEquals(Long.valueOf(first.getTime()), chart.getChartState().getTimeForOhlc());
            BufferedImage clicked = image();
            press("OHLC");
            BufferedImage off = image();
            // In a 60 by 40 area at the canvas's top left, more than 100 pixels must change
            // between OHLC on and off, which shows the box was drawn. The clicked image must
            // differ in more than 10 pixels of a wider 150 by 40 area, which shows the box's
            // values changed.
            assertTrue("the last bar's box", differing(last, off, 5, 5, 60, 40) > 100);
            assertTrue("the clicked bar's box", differing(last, clicked, 5, 5, 150, 40) > 10);
            return null;
        });
        assertEquals(0, onEdt(ChartToolbarTest::informers).intValue());
    }

    /**
     * Switch cursor draws a line across the chart through the mouse pointer each way, a second
     * press takes it away; a middle click shows it again.
     */
    @Test
    public void switchCursorDrawsACrossThroughThePointer() throws Exception {
        // Starts with the cursor on, so the press below turns it off.
        setToggle("CURSOR", true);
        onEdt(() -> {
            JComponent canvas = canvas();
            // The pointer goes to a third of the width and half the height; crossed checks for
            // lines through this point.
            int x = canvas.getWidth() / 3;
            int y = canvas.getHeight() / 2;
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
            BufferedImage on = image();
            press("CURSOR");
            // The press clears the chart state's cross-cursor flag as well as the drawn lines.
            assertFalse(chartEngine().getChartState().isMouseCrossCursorVisible());
            BufferedImage off = image();
            assertTrue(crossed(on, x, y));
            assertFalse(crossed(off, x, y));
            // the middle button switches it back on
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON2_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON2));
            assertTrue(findCommand(chart().getChartToolBar(), "CURSOR").isSelected());
            assertTrue(crossed(image(), x, y));
            return null;
        });
    }

    /** Instant order shows its BUY/SELL panel on the chart; its BUY opens a position; again hides it. */
    @Test
    public void instantOrderPanelBuysAndHides() throws Exception {
        // Starts with the panel off, so the press shows it.
        setToggle("INSTANT_ORDER", false);
        press("INSTANT_ORDER");
        // The panel is added after the press; this waits until it is showing with a non-zero
        // width.
        await(() -> onEdt(() -> instantPanel() != null && instantPanel().isShowing() && instantPanel().getWidth() > 0));
        // A ChartDragButton is also a ChartTickButton, so it is ruled out to get the plain BUY
        // button.
        ChartTickButton buy = onEdt(() -> find(instantPanel(), ChartTickButton.class, b -> b.getSide() == OrderSide.BUY
                && !(b instanceof ChartDragButton)));
        assertNotNull(buy);
        // Waits for the button to be showing, to have a price above zero and to report that
        // trading is possible before clicking.
        await(() -> onEdt(() -> buy.isShowing() && buy.getPrice() > 0 && buy.isTradingPossible()));
        // The positions widget is searched for across every showing window.
        PositionsTable table = onEdt(() -> find(null, PositionsWidget.class, p -> true)).getPositionsTable();
        int before = onEdt(table::getRowCount);
        onEdt(() -> {
            // A press then a release at (5,5) inside the button, the pair a real mouse click
            // produces.
            buy.dispatchEvent(new MouseEvent(buy, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            buy.dispatchEvent(new MouseEvent(buy, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        // The order counts as placed when the positions table has exactly one more row than
        // before.
        await(() -> onEdt(() -> table.getRowCount() == before + 1));
        press("INSTANT_ORDER");
        // The second press removes the panel from the chart panel, so the search returns null.
        assertNull(onEdt(ChartToolbarTest::instantPanel));
    }

    /** Unchecking Zoom in in the tab menu's "Chart toolbar" hides the open chart's button at once. */
    @Test
    public void aButtonUncheckedInTheTabMenuLeavesTheOpenChart() throws Exception {
        CommonCheckBoxMenuItem zoomIn = onEdt(() -> {
            IDockable dockable = GreedContext.get(GreedContext.LAYOUT_MANAGER).getChartTabsController().getDockable(chartId);
            // The popup menu of this chart's tab, reached through its dockable by chartId.
            DockablePopupMenu popup = (DockablePopupMenu) dockable.getHeader().getTabbedPopupMenu();
            // Refreshed before the search so its items are in place.
            popup.refresh();
            CommonCheckBoxMenu toolbarMenu = find(popup, CommonCheckBoxMenu.class, m -> "menu.item.chart.toolbar".equals(m.getTextKey()));
            // as opening the submenu does: its items show the stored configuration
            toolbarMenu.getMenuWillBecomeVisibleListeners().forEach(l -> l.menuWillBecomeVisible(true));
            // The Zoom in item, found by its text key in the submenu's popup.
            return find(toolbarMenu.getPopupMenu(), CommonCheckBoxMenuItem.class, i -> "tooltip.zoom.in".equals(i.getTextKey()));
        });
        // Before the change, the item is expected checked and the toolbar button showing.
        assertTrue(onEdt(zoomIn::isSelected));
        assertTrue(onEdt(() -> findCommand(chart().getChartToolBar(), "ZOOM_IN").isShowing()));
        onEdt(() -> {
            zoomIn.doClick();
            return null;
        });
        // Hiding may come after the click returns, so this polls instead of checking once.
        await(() -> onEdt(() -> !findCommand(chart().getChartToolBar(), "ZOOM_IN").isShowing()));
        onEdt(() -> {
            // Checked again, which brings the button back for any test that runs later.
            zoomIn.doClick();
            return null;
        });
        await(() -> onEdt(() -> findCommand(chart().getChartToolBar(), "ZOOM_IN").isShowing()));
    }

    /**
     * A US stock picked in the instrument chooser asks its disclaimer; "I do not agree" leaves the
     * chart on EUR/USD, and the chooser shows EUR/USD again.
     */
    @Test
    public void aDeclinedInstrumentLeavesTheChooserOnTheChartsInstrument() throws Exception {
        // Posted without waiting, so the test thread goes straight on to polling for the
        // disclaimer dialog, whatever the selection handler does meanwhile.
        SwingUtilities.invokeLater(() -> chart().getChartToolBar().getInstrumentsComboBox().setSelectedItem(Instrument.AAPLUSUSD));
        await(() -> onEdt(() -> find(null, NonProfessionalDisclaimerDialog.class, d -> true) != null));
        onEdt(() -> {
            // Presses the dialog's button whose text key is the "not agree" one.
            find(find(null, NonProfessionalDisclaimerDialog.class, d -> true), CommonButton.class,
                    b -> "disclaimer.button.not.agree".equals(b.getTextKey())).doClick();
            return null;
        });
        await(() -> onEdt(() -> find(null, NonProfessionalDisclaimerDialog.class, d -> true) == null));
        // The chooser must show EUR/USD again once the dialog has gone.
        assertEquals(Instrument.EURUSD, onEdt(() -> chart().getChartToolBar().getInstrumentsComboBox().getSelectedItem()));
    }

    /** Whether the image has the cursor's colour across most of the chart's row y and column x. */
    private static boolean crossed(BufferedImage image, int x, int y) throws Exception {
        // The cursor lines are expected in the theme's default element colour.
        int colour = chartEngine().getTheme().getColor(ColoredElement.DEFAULT).getRGB();
        JComponent canvas = canvas();
        // The image covers the chart panel, so canvas coordinates are shifted by the canvas's
        // origin inside the panel.
        Point origin = SwingUtilities.convertPoint(canvas, 0, 0, panel());
        int row = 0;
        for (int i = 0; i < canvas.getWidth(); i++) {
            row += image.getRGB(origin.x + i, origin.y + y) == colour ? 1 : 0;
        }
        int column = 0;
        for (int i = 0; i < canvas.getHeight(); i++) {
            column += image.getRGB(origin.x + x, origin.y + i) == colour ? 1 : 0;
        }
        // Both line and column must cover over 90% of the canvas; for example, a 600-pixel-wide
        // canvas needs more than 540 matching pixels in the row.
        return row > canvas.getWidth() * 0.9 && column > canvas.getHeight() * 0.9;
    }

    /** Pixels that differ between the images in the area of the chart's drawing surface. */
    private static int differing(BufferedImage a, BufferedImage b, int x, int y, int width, int height) {
        Point origin = SwingUtilities.convertPoint(canvas(), 0, 0, panel());
        int count = 0;
        // Counts unequal pixels in the rectangle at (x, y) of the given size, in canvas
        // coordinates.
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                count += a.getRGB(origin.x + i, origin.y + j) != b.getRGB(origin.x + i, origin.y + j) ? 1 : 0;
            }
        }
        return count;
    }

    private static BufferedImage image() {
        return DDSChartsControllerImpl.getInstance().getWorkspaceImage(chartId);
    }

    private static long informers() {
        List<IChartObject> drawings = DDSChartsControllerImpl.getInstance().getAllDrawings(chartId);
        // Counts only OHLC informer drawings among all of the chart's drawings.
        return drawings.stream().filter(d -> d instanceof OhlcChartObject).count();
    }

    /** Presses the toolbar button of the command (on the event thread). */
    private static void press(String command) {
        // doClick touches Swing state, so callers invoke this inside onEdt.
        findCommand(chart().getChartToolBar(), command).doClick();
    }

    private static void setToggle(String command, boolean selected) throws Exception {
        onEdt(() -> {
            // Pressed only when the state differs, since each press toggles it.
            if (findCommand(chart().getChartToolBar(), command).isSelected() != selected) {
                press(command);
            }
            return null;
        });
    }

    private static ChartWidget chart() {
        // Returns the first dockable whose content is a ChartWidget on EUR/USD, or null until such
        // a chart is open; setup's await relies on that null.
        for (IDockable d : GreedContext.getFramesController().getAllDockables()) {
            if (d.getContent() instanceof ChartWidget && Instrument.EURUSD.equals(((ChartWidget) d.getContent()).getInstrument())) {
                return (ChartWidget) d.getContent();
            }
        }
        return null;
    }

    private static Chart chartEngine() {
        return DDSChartsControllerImpl.getInstance().getChart(chartId);
    }

    private static ChartPanel panel() {
        return find(chart(), ChartPanel.class, p -> true);
    }

    /** The chart's drawing surface. */
    private static JComponent canvas() {
        // Matched by the class name's ending, since the nested canvas class is known here only by
        // name.
        return find(panel(), JComponent.class, c -> c.getClass().getName().endsWith("ChartPanel$Canvas"));
    }

    private static InstantChartWidgetPanel instantPanel() {
        return find(panel(), InstantChartWidgetPanel.class, p -> true);
    }

    private static AbstractButton findCommand(Component component, String command) {
        // A toolbar button is identified by its action command string, such as "OHLC" or "CURSOR".
        return find(component, AbstractButton.class, b -> command.equals(b.getActionCommand()));
    }

    /** The first component of the type that passes the test under the component (every window's for null). */
    private static <T> T find(Component component, Class<T> type, java.util.function.Predicate<T> test) {
        // With null, every showing window is searched in turn and the first match wins.
        if (component == null) {
            for (Window window : Window.getWindows()) {
                T found = window.isShowing() ? find(window, type, test) : null;
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        // Depth-first: a component is tested before its children.
        if (type.isInstance(component) && test.test(type.cast(component))) {
            return type.cast(component);
        }
        // A JMenu's items sit in its popup rather than among its child components, so
        // getMenuComponents is used to reach them; a component that is not a container has no
        // children.
        Component[] children = component instanceof javax.swing.JMenu ? ((javax.swing.JMenu) component).getMenuComponents()
                : component instanceof Container ? ((Container) component).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 600 tries 50 ms apart, about 30 seconds, then one last check asserts the
        // condition.
        for (int i = 0; i < 30 * 20 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // invokeAndWait waits for the callable; anything it throws is caught on the event thread
        // and kept for the test thread.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        // Errors, which include JUnit assertion failures, are rethrown unchanged so a test fails
        // with its own message; any other failure is rethrown as an Exception.
        if (failure.get() instanceof Error) {
            throw (Error) failure.get();
        }
        if (failure.get() != null) {
            throw (Exception) failure.get();
        }
        return result.get();
    }
}
