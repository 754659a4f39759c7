/*
 * Compiles strategy sources written to a temporary folder with StrategyNewBean.createRunnableBean,
 * runs the resulting IStrategy in a StrategyTaskManager, drives it with processTick and checks the
 * orders read back from the manager's engine. Every line the strategy or platform prints goes to
 * one console whose out and err share the `output` buffer, so the assertions search a single text.
 * Three tests run without a transport and fill orders inside processTick. One test signs in to
 * AuthServerStub and trades over TradingServerStub, wired through system properties and
 * GreedContext entries that its finally block clears. A strategy is started before ticks are
 * processed, and the future from stopStrategy is awaited before onStop output is checked.
 */
package com.dalralix.dds2.greed.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalralix.api.IConsole;
import com.dalralix.api.IOrder;
import com.dalralix.api.IStrategy;
import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.api.impl.connect.JForexTaskManager;
import com.dalralix.api.impl.connect.StrategyTaskManager;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.console.PlatformConsoleImpl;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * A strategy written as a .java file is compiled, started with its parameters, trades on a tick
 * and is stopped; its console lines and errors reach the console.
 */
public class StrategyRunTest {

    /**
     * Gives each test a fresh directory, so sources and compiled binaries from one test do not
     * carry into the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A strategy that buys its parameter's amount on the first tick. */
    static final String TICK_BUYER = String.join("\n",
            "import com.dalralix.api.*;",
            "public class TickBuyer implements IStrategy {",
            "    @Configurable(\"Amount\") public double amount = 0.01;",
            "    private IContext context;",
            "    public void onStart(IContext context) { this.context = context; context.getConsole().getOut().println(\"started with \" + amount); }",
            "    public void onTick(Instrument instrument, ITick tick) throws JFException {",
            "        if (context.getEngine().getOrders().isEmpty()) {",
            "            context.getEngine().submitOrder(\"buy\" + tick.getTime(), instrument, IEngine.OrderCommand.BUY, amount, 0, 0, 0, 0);",
            "        }",
            "    }",
            "    public void onBar(Instrument i, Period p, IBar a, IBar b) { }",
            "    public void onMessage(IMessage message) { context.getConsole().getOut().println(\"message \" + message.getType()); }",
            "    public void onAccount(IAccount account) { }",
            "    public void onStop() { context.getConsole().getOut().println(\"onStop\"); }",
            "}");

    /**
     * Collects the bytes of both console streams; the PrintStream autoflushes on println, so each
     * printed line is in this buffer as soon as the call returns, which the polling loop of the
     * server test depends on.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Handed to every StrategyTaskManager built here; getOut and getErr return the same stream, so
     * strategy lines, error traces and stop messages interleave in one text in the order they were
     * printed.
     */
    private final IConsole console = new IConsole() {
        private final PrintStream out = new PrintStream(output, true, StandardCharsets.UTF_8);

        @Override
        public PrintStream getOut() {
            return out;
        }

        @Override
        public PrintStream getErr() {
            return out;
        }
    };

    /**
     * Writes source to dir/className.java, replacing any earlier file; className must match the
     * public class in source because javac requires a public class to sit in a file of its own
     * name.
     */
    static File write(File dir, String className, String source) throws IOException {
        File file = new File(dir, className + ".java");
        Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Builds a manager with no transport client, login "test" and a USD account with 10000 equity
     * passed as both account arguments, so orders are handled without a server.
     */
    private StrategyTaskManager newManager() {
        AccountInfoMessageInit account = new AccountInfoMessageInit();
        account.setCurrency("USD");
        account.setEquity(new BigDecimal("10000"));
        return StrategyTaskManager.Builder.newPlatformInstance(null).build(JForexTaskManager.Environment.LOCAL_JFOREX,
                false, "test", console, null, null, null, account, account, null, null, null, null);
    }

    @Test
    public void compiledStrategyBuysOnTickAndStops() throws Exception {
        StrategyNewBean bean = StrategyNewBean.createRunnableBean(write(folder.getRoot(), "TickBuyer", TICK_BUYER));
        assertTrue(bean.getBinaryFile().isFile());
        // Configurables follow the order of the @Configurable fields; TickBuyer has only Amount,
        // so 0.5 replaces its default of 0.01 and shows up later as "started with 0.5".
        bean.setConfigurables(new Object[] {0.5});
        IStrategy strategy = bean.getJFRunnable();

        StrategyTaskManager manager = newManager();
        // The returned process id must be positive for the start to count as successful.
        long processId = manager.startJfRunnable(strategy, null, bean.getStrategyKey(), false,
                bean.getMD5HexString(), null, 1, false);
        assertTrue(processId > 0);
        // On this first tick the engine holds no orders, so TickBuyer submits a BUY of 0.5; the
        // checks that follow do not wait, so the order must be filled before processTick returns.
        manager.processTick(Instrument.EURUSD, new TickData(1_000L, 1.1002, 1.1000, 1, 1));

        List<IOrder> orders = manager.getEngine().getOrders();
        assertEquals(1, orders.size());
        IOrder order = orders.get(0);
        assertEquals(IOrder.State.FILLED, order.getState());
        assertEquals(0.5, order.getAmount(), 1e-9);
        // The buy opens at 1.1002, the higher of the tick's two prices, not at 1.1000.
        assertEquals(1.1002, order.getOpenPrice(), 1e-9);

        // stopStrategy returns a future; waiting up to 5 seconds ensures onStop and the stop
        // message are printed before the buffer is read.
        manager.stopStrategy("test over").get(5, TimeUnit.SECONDS);
        String text = output.toString(StandardCharsets.UTF_8);
        assertTrue(text, text.contains("started with 0.5"));
        // onMessage prints each message's type, so this line proves the fill reached the strategy
        // as an ORDER_FILL_OK message.
        assertTrue(text, text.contains("message ORDER_FILL_OK"));
        assertTrue(text, text.contains("onStop"));
        // The manager prints the reason passed to stopStrategy after "stopped: ".
        assertTrue(text, text.contains("stopped: test over"));
        assertTrue(manager.isStrategyStopping());
    }

    /**
     * Over a session with the trading server stand-in the strategy's order goes to the server and
     * is filled there; the server's order groups and account states reach the engine as the
     * platform's client listener hands them to JFRunnables.
     */
    @Test
    public void compiledStrategyTradesOnTheTradingServer() throws Exception {
        // TradingServerStub serves trading from the files under stubs/java/stub/trading; its port
        // is published through a system property so the transport client connects to it.
        TradingServerStub trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        AuthServerStub auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        // AuthorizationClient finds AuthServerStub through this login URL property.
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        GreedTransportClient client = null;
        try {
            AuthorizationServerResponse signIn = new AuthorizationClient("platform", "1.0").authenticate("demo", "demo123", null, null, "g1", null, null);
            assertTrue(signIn.getMessage(), signIn.isOK());
            // The sign-in response and login name go into GreedContext before GreedTransportClient
            // is created, and are removed in the finally block.
            GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, signIn);
            GreedContext.put(GreedContext.LOGIN_NAME, "demo");
            // These references are written from the client listener while the test thread reads
            // them in polling loops.
            AtomicReference<AccountInfoMessage> account = new AtomicReference<>();
            AtomicReference<StrategyTaskManager> running = new AtomicReference<>();
            AtomicReference<OrderGroupMessage> serverGroup = new AtomicReference<>();
            // Keeps the latest account and order-group messages and, once a manager is set in
            // `running`, passes both kinds to processMessage, the way the platform feeds
            // JFRunnables; messages of any other type are ignored.
            client = GreedTransportClient.getInstance(new ClientListener() {
                @Override
                public void authorized(ITransportClient c) {
                }

                @Override
                public void disconnected(ITransportClient c, DisconnectedEvent event) {
                }

                @Override
                public void feedbackMessageReceived(ITransportClient c, ProtocolMessage message) {
                    if (message instanceof AccountInfoMessage) {
                        account.set((AccountInfoMessage) message);
                    } else if (message instanceof OrderGroupMessage) {
                        serverGroup.set((OrderGroupMessage) message);
                    }
                    StrategyTaskManager manager = running.get();
                    if (manager != null && (message instanceof OrderGroupMessage || message instanceof AccountInfoMessage)) {
                        manager.processMessage(message);
                    }
                }
            });
            // Waits up to 500 × 10 ms, five seconds, for the first account message; the assertion
            // below fails the test if none arrived.
            for (int i = 0; i < 500 && account.get() == null; i++) {
                Thread.sleep(10);
            }
            assertNotNull(account.get());

            StrategyNewBean bean = StrategyNewBean.createRunnableBean(write(folder.getRoot(), "TickBuyer", TICK_BUYER));
            bean.setConfigurables(new Object[] {0.01});
            // Unlike newManager, this manager sends orders over the client's transport; the
            // received account message serves as both account arguments, so it must be an
            // AccountInfoMessageInit or the cast throws.
            StrategyTaskManager manager = StrategyTaskManager.Builder.newPlatformInstance(null).build(JForexTaskManager.Environment.LOCAL_JFOREX,
                    false, "demo", console, client.getTransportClient(), null, null, account.get(), (AccountInfoMessageInit) account.get(),
                    null, null, null, null);
            // Set before the start, so every order group or account message from here on reaches
            // this manager.
            running.set(manager);
            assertTrue(manager.startJfRunnable(bean.getJFRunnable(), null, bean.getStrategyKey(), false, null, null, 3, false) > 0);
            // The tick is built around the account's EUR/USD quote: the second price is the quote
            // itself and the first is 0.0001 above it.
            double mid = account.get().getInstrQuote().get("EUR/USD").doubleValue();
            manager.processTick(Instrument.EURUSD, new TickData(System.currentTimeMillis(), mid + 0.0001, mid, 1, 1));

            List<IOrder> orders = manager.getEngine().getOrders();
            assertEquals(1, orders.size());
            IOrder order = orders.get(0);
            // The order is already in the engine, but its fill comes later from the server; polls
            // up to five seconds until onMessage has printed it.
            for (int i = 0; i < 500 && !output.toString(StandardCharsets.UTF_8).contains("message ORDER_FILL_OK"); i++) {
                Thread.sleep(10);
            }
            assertEquals(IOrder.State.FILLED, order.getState());
            assertEquals(0.01, order.getAmount(), 1e-9);
            // Filled by the server, at the server's price: the group carries the order's id.
            OrderGroupMessage group = serverGroup.get();
            assertNotNull(group);
            // The server's order group carries the engine's order id as its external system id,
            // which ties the two together.
            assertEquals(order.getId(), group.getExternalSysId());
            assertEquals(OrderState.FILLED, group.getOrders().get(0).getState());
            // The engine's open price is the server order's client price, not a price from the
            // tick.
            assertEquals(group.getOrders().get(0).getPriceClient().doubleValue(), order.getOpenPrice(), 1e-9);
            assertTrue(output.toString(StandardCharsets.UTF_8), output.toString(StandardCharsets.UTF_8).contains("message ORDER_FILL_OK"));

            manager.stopStrategy("test over").get(5, TimeUnit.SECONDS);
            assertTrue(output.toString(StandardCharsets.UTF_8).contains("onStop"));
        } finally {
            // Runs whether or not an assertion failed, so the client, GreedContext entries, system
            // properties and both servers do not leak into later tests.
            if (client != null) {
                client.terminate();
            }
            GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, null);
            GreedContext.put(GreedContext.LOGIN_NAME, null);
            System.clearProperty(TradingServerStub.PORT_PROPERTY);
            System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
            auth.stop();
            trading.stop();
        }
    }

    /** Opened with an error, the compiler's line reaches the platform's messages as for Compile. */
    @Test
    public void sourceThatDoesNotCompileIsRefusedWithItsError() throws Exception {
        File file = write(folder.getRoot(), "Broken", "public class Broken implements com.dalralix.api.IStrategy { int x = ; }");
        // Compiler errors go to the platform console held in GreedContext; overriding its error
        // stream routes them into `output`.
        GreedContext.put(GreedContext.PLATFORM_CONSOLE, new PlatformConsoleImpl() {
            @Override
            protected PrintStream createErrorStream() {
                return console.getErr();
            }
        });
        try {
            // A failed compilation surfaces as an IOException; reaching fail means a binary was
            // produced.
            StrategyNewBean.createRunnableBean(file);
            fail("compiled");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("does not compile"));
        } finally {
            GreedContext.put(GreedContext.PLATFORM_CONSOLE, null);
        }
        // A failed compile leaves no Broken.jfx binary next to the source.
        assertFalse(new File(folder.getRoot(), "Broken.jfx").exists());
        String text = output.toString(StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Broken.java:1: error: illegal start of expression"));
    }

    @Test
    public void errorInOnTickGoesToTheConsoleAndTheStrategyRuns() throws Exception {
        // Renames the class to Thrower and replaces the empty-orders check with a throw when the
        // bid is above 2; the braces that followed become a plain block, so every tick that does
        // not throw submits a buy of the default 0.01.
        String source = TICK_BUYER.replace("class TickBuyer", "class Thrower")
                .replace("if (context.getEngine().getOrders().isEmpty()) {", "if (tick.getBid() > 2) throw new IllegalStateException(\"too high\"); {");
        StrategyNewBean bean = StrategyNewBean.createRunnableBean(write(folder.getRoot(), "Thrower", source));
        StrategyTaskManager manager = newManager();
        assertTrue(manager.startJfRunnable(bean.getJFRunnable(), null, "Thrower", false, null, null, 2, false) > 0);
        // Both prices of this tick are above 2, so onTick throws whichever of them is the bid.
        manager.processTick(Instrument.EURUSD, new TickData(1_000L, 2.5, 2.4, 1, 1));
        // Both prices here are below 2, so onTick reaches the submit; an order after this tick
        // shows the strategy kept running after the exception.
        manager.processTick(Instrument.EURUSD, new TickData(2_000L, 1.2, 1.1, 1, 1));
        // The ternary turns an empty order list into null, so assertNotNull fails if the second
        // tick bought nothing.
        assertNotNull(manager.getEngine().getOrders().isEmpty() ? null : manager.getEngine().getOrders().get(0));
        manager.stopStrategy("done").get(5, TimeUnit.SECONDS);
        // The exception is printed with an ON_TICK prefix, followed by its class and message.
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("ON_TICK: java.lang.IllegalStateException: too high"));
    }
}
