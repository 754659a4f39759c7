package com.dalralix.dds2.greed.agent.strategy.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.ICurrency;
import com.dalralix.api.IOrder;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.Period;
import com.dalralix.api.system.ITesterClient;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.TesterBean;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tester runs a strategy compiled from a .java file over a day of generated history and
 * reports its orders and profit.
 */
public class HistoricalTesterTest {

    private static final long DAY = 1_700_006_400_000L; // a midnight UTC
    private static final ICurrency USD = JFCurrency.getInstance("USD");

    /** Each hour closes what it holds and buys 0.1 again. */
    private static final String HOURLY_BUYER = String.join("\n",
            "import com.dalralix.api.*;",
            "public class HourlyBuyer implements IStrategy {",
            "    private IContext context;",
            "    public void onStart(IContext context) { this.context = context; }",
            "    public void onTick(Instrument instrument, ITick tick) { }",
            "    public void onBar(Instrument instrument, Period period, IBar ask, IBar bid) throws JFException {",
            "        if (period != Period.ONE_HOUR) return;",
            "        for (IOrder o : context.getEngine().getOrders()) o.close();",
            "        context.getEngine().submitOrder(\"h\" + ask.getTime(), instrument, IEngine.OrderCommand.BUY, 0.1, 0, 0, 0, 0);",
            "    }",
            "    public void onMessage(IMessage message) { }",
            "    public void onAccount(IAccount account) { }",
            "    public void onStop() { }",
            "}");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A minute tick per minute of the day: bid rises 0.1 pip a minute from 1.1, the spread is 1 pip. */
    static List<TickData> generatedDay(long from, long to) {
        List<TickData> ticks = new ArrayList<>();
        for (int m = 0; m < 1440; m++) {
            long time = DAY + m * 60_000L;
            if (time >= from && time <= to) {
                double bid = 1.1 + m * 0.00001;
                ticks.add(new TickData(time, bid + 0.0001, bid, 1, 1));
            }
        }
        return ticks;
    }

    /** A feed whose history is the generated day (no live data). */
    static IFeedDataProvider generatedHistory() {
        return (IFeedDataProvider) Proxy.newProxyInstance(IFeedDataProvider.class.getClassLoader(),
                new Class<?>[] {IFeedDataProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getTicks":
                            return generatedDay((Long) args[1], (Long) args[2]);
                        case "getCandles":
                            return Collections.emptyList();
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                    }
                });
    }

    private TesterBean testerBean() throws Exception {
        File source = new File(folder.getRoot(), "HourlyBuyer.java");
        Files.write(source.toPath(), HOURLY_BUYER.getBytes(StandardCharsets.UTF_8));
        StrategyNewBean strategy = StrategyNewBean.createRunnableBean(source);
        TesterAccount account = new TesterAccount(USD, 10_000, 100, 30, 0, 0, 0, null, null, "", "tester");
        return new TesterBean(strategy, new ExecutionControl(), null, ITesterClient.DataLoadingMethod.ALL_TICKS,
                null, Period.TICK, account, EnumSet.of(Instrument.EURUSD), null).setTimeRange(DAY, DAY + 86_399_999L);
    }

    @Test
    public void dayOfHistoryGivesOrdersAndProfit() throws Exception {
        TesterReport report = new HistoricalTester(testerBean(), generatedHistory(), null, null).run();

        assertTrue(report.isCompleted());
        InstrumentReportData data = report.getInstrumentReportData(Instrument.EURUSD);
        // bars of hours 0..22 complete in the day: 23 buys, each closed by the next but the last
        assertEquals(22, data.closedOrders.size());
        assertEquals(1, data.openedOrders.size());
        // every closed trade: 6 pips up less 1 pip spread on 100 000 = 50 USD
        assertEquals(10_000 + 22 * 50, report.getFinishBalance(), 1e-6);
        // the open one: 5.9 pips less spread since its fill
        assertEquals(10_000 + 22 * 50 + 49, report.getFinishEquity(), 1e-6);
        assertEquals(1_149, report.getProfitLoss(), 1e-6);
        assertEquals(IOrder.State.CLOSED, data.closedOrders.get(0).getState());

        File html = new File(folder.getRoot(), "report.html");
        StrategyReport.createReport(html, report, USD, true);
        String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        assertTrue(page.contains("1149.00 USD"));
        assertTrue(page.contains("Test finished"));
    }

    @Test
    public void runStopsWhenAskedAndIsNotCompleted() throws Exception {
        TesterBean bean = testerBean();
        ILoadingListener stopAtOnce = new ILoadingListener() {
            @Override
            public void dataLoaded(long startTime, long endTime, long currentTime, String information) {
            }

            @Override
            public void loadingFinished(boolean allDataLoaded, long startTime, long endTime, long currentTime,
                    Throwable ex) {
            }

            @Override
            public boolean stopJob() {
                return true;
            }

            @Override
            public void stateChanged(ExecutionControlEvent event) {
            }

            @Override
            public void speedChanged(ExecutionControlEvent event) {
            }
        };
        TesterReport report = new HistoricalTester(bean, generatedHistory(), stopAtOnce, null).run();
        assertFalse(report.isCompleted());
        assertEquals(10_000, report.getFinishEquity(), 1e-9);
        assertFalse(bean.executionControl.isExecuting());
    }
}
