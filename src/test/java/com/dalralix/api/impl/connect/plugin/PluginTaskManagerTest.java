/*
 * Builds a plugin task manager over a console, a USD engine account and, in one test, the chart
 * controller, with the other collaborators null. Plugins are run through it and checked from their
 * own recorded fields. The fifth constructor argument is false in the trading test, where the
 * plugin's order is refused and the engine keeps no orders. A started plugin reads the subscribed
 * instruments from the system listener set on the manager. A plugin context lists the open charts
 * per instrument and passes price picks from them to the plugin's callback.
 */
package com.dalralix.api.impl.connect.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.IConsole;
import com.dalralix.api.IEngine;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.JFException;
import com.dalralix.api.impl.connect.ISystemListenerExtended;
import com.dalralix.api.impl.connect.strategy.EngineAccount;
import com.dalralix.api.plugins.IPluginContext;
import com.dalralix.api.plugins.Plugin;
import com.dalralix.api.DataType;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.chartbuilder.Chart;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A plugin is started and stopped by its task manager; without auto trading its orders are refused;
 * it has the platform's instruments subscribed from its start.
 */
public class PluginTaskManagerTest {

    /** Tries to trade on start and notes its stop. */
    public static class TradingPlugin extends Plugin {
        /**
         * Volatile, because the test reads these after start and stop from its own thread.
         */
        volatile String startError;
        volatile boolean stopped;

        @Override
        public void onStart(IPluginContext context) {
            try {
                // The refusal is caught so its message can be checked instead of failing the
                // start.
                context.getEngine().submitOrder("p", Instrument.EURUSD, IEngine.OrderCommand.BUY, 0.01, 0, 0, 0, 0);
            } catch (JFException e) {
                startError = e.getMessage();
            }
        }

        @Override
        public void onStop() {
            stopped = true;
        }
    }

    @Test
    public void pluginStartsStopsAndCannotTradeWithoutAutoTrading() throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the byte buffer before the test reads it.
        PrintStream out = new PrintStream(output, true, StandardCharsets.UTF_8);
        PluginTaskManager manager = new PluginTaskManager(console(out), null,
                new EngineAccount("a", JFCurrency.getInstance("USD"), 1000, 100), null, false, null, null, null);
        TradingPlugin plugin = new TradingPlugin();

        // A positive return marks a started run.
        assertTrue(manager.startJfRunnable(plugin, null, "TradingPlugin", false, null, null, 3, false) > 0);
        // The message is matched exactly, so changing the refusal's text breaks this test.
        assertEquals("Auto trading is not allowed for this plugin", plugin.startError);
        assertTrue(manager.getEngine().getAllOrders().isEmpty());

        // stopStrategy returns a future. Waiting on it for up to five seconds means onStop has run
        // and the stop line was written before the checks.
        manager.stopStrategy("by test").get(5, TimeUnit.SECONDS);
        assertTrue(plugin.stopped);
        // The reason passed to stopStrategy appears in the console line.
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("Plugin stopped: by test"));
    }

    /** A console writing both its output and its errors to the stream. */
    private static IConsole console(PrintStream out) {
        // Output and errors go to the same stream, so one buffer holds both.
        return new IConsole() {
            @Override
            public PrintStream getOut() {
                return out;
            }

            @Override
            public PrintStream getErr() {
                return out;
            }
        };
    }

    /** Notes the instruments its context holds subscribed when it starts. */
    public static class SubscribedPlugin extends Plugin {
        volatile Set<Instrument> atStart;

        @Override
        public void onStart(IPluginContext context) {
            atStart = context.getSubscribedInstruments();
        }

        @Override
        public void onStop() {
        }
    }

    @Test
    public void pluginHasThePlatformsInstrumentsWhenItStarts() throws Exception {
        PluginTaskManager manager = new PluginTaskManager(console(System.out), null,
                new EngineAccount("a", JFCurrency.getInstance("USD"), 1000, 100), null, true, null, null, null);
        // Only getSubscribedInstruments returns anything here, and the plugin's view at start must
        // equal that set.
        manager.setSystemListener(new ISystemListenerExtended() {
            @Override
            public Set<Instrument> getSubscribedInstruments() {
                return Set.of(Instrument.EURUSD);
            }

            @Override
            public void subscribeToInstruments(Set<Instrument> instruments, boolean downloadHistorical) {
            }

            @Override
            public void unsubscribeInstruments(Set<Instrument> instruments) {
            }

            @Override
            public void onStart(long processId) {
            }

            @Override
            public void onStop(long processId) {
            }

            @Override
            public void onConnect() {
            }

            @Override
            public void onDisconnect() {
            }
        });
        SubscribedPlugin plugin = new SubscribedPlugin();

        assertTrue(manager.startJfRunnable(plugin, null, "SubscribedPlugin", false, null, null, 4, false) > 0);
        assertEquals(Set.of(Instrument.EURUSD), plugin.atStart);
        manager.stopStrategy("by test").get(5, TimeUnit.SECONDS);
    }

    @Test
    public void pluginSeesTheOpenChartsOfItsInstrumentAndPicksAPriceFromThem() throws Exception {
        // The controller is a shared instance, so the chart is removed in finally to keep later
        // tests from seeing it.
        DDSChartsControllerImpl charts = DDSChartsControllerImpl.getInstance();
        ChartBean bean = new ChartBean(IdManager.getInstance().getNextId(), Instrument.EURUSD,
                new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.ONE_MIN), OfferSide.BID);
        bean.setFeedDataProvider(new FeedDataProvider(null, null, null, null));
        Chart chart = charts.createChart(bean);
        try {
            PluginTaskManager manager = new PluginTaskManager(null, null,
                    new EngineAccount("a", JFCurrency.getInstance("USD"), 1000, 100), null, false, null, null, charts);
            // The controller is the manager's last constructor argument, and the context's chart
            // lists must show the chart created through it.
            PluginContext context = new PluginContext(manager);

            assertTrue(context.getCharts().contains(chart));
            assertEquals(Set.of(chart), context.getCharts(Instrument.EURUSD));
            // No USD/JPY chart is open, so the result is an empty set, not null.
            assertTrue(context.getCharts(Instrument.USDJPY).isEmpty());

            double[] picked = {Double.NaN};
            // A one-element array lets the lambda write the price; starting at NaN shows the
            // callback really ran.
            context.getCharts(Instrument.EURUSD).iterator().next().switchPickingPriceMode(true, (price, instrument) -> picked[0] = price);
            // Firing the chart's own picking listener must reach the callback registered through
            // the plugin's view of the chart.
            chart.getPricePickingListener().pricePicked(1.0925, Instrument.EURUSD);
            assertEquals(1.0925, picked[0], 0);
        } finally {
            charts.removeChart(bean.getId());
        }
    }
}
