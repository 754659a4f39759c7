package stub.trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.dds2.greed.holiday.ClientHolidayScheduleServiceImpl;
import com.dalralix.dds2.greed.holiday.HolidayScheduleResponseParser;
import com.dalralix.dds3.transport.common.protocol.binary.StaticSessionDictionary;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionConfig;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionRequestMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResponseMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds3.transport.msg.ddsApi.InitRequestMessage;
import com.dalralix.dds3.transport.msg.ddsApi.SubscribeResult;
import com.dalralix.dds3.transport.msg.dfs.CandleDataMessage;
import com.dalralix.dds3.transport.msg.dfs.CandleHistoryGroupMessage;
import com.dalralix.dds3.transport.msg.feeder.FeedHistoryRequestMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionStatus;
import com.dalralix.dds3.transport.msg.types.StopDirection;
import com.dalralix.dds4.common.ServerAddress;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.client.netty.reconnect.DefaultReconnectBehavior;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.ErrorResponseMessage;
import com.dalralix.dds4.transport.msg.system.OkResponseMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;

/**
 * The trading server stand-in driven through the platform's transport client, logged in with a
 * ticket of the sign-in stand-in; its data files are the test's own.
 */
public class TradingServerStubTest {

    private static final StaticSessionDictionary DICTIONARY = new StaticSessionDictionary();
    private static final long SEED = 7;
    private static final long TICK_INTERVAL = 50;
    private static final BigDecimal PIP = new BigDecimal("0.0001");
    private static final PriceGenerator.InstrumentSpec EURUSD = new PriceGenerator.InstrumentSpec("EUR/USD", 1.1, 0.0001, 0, 0);
    private static String ticket;

    private Path data;
    private TradingServerStub server;
    private TransportClient client;
    private final BlockingQueue<ProtocolMessage> received = new LinkedBlockingQueue<>();
    private final List<ProtocolMessage> seen = new ArrayList<>();
    private final Set<ProtocolMessage> taken = Collections.newSetFromMap(new IdentityHashMap<>());

    @BeforeClass
    public static void signIn() throws Exception {
        AuthServerStub auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"),
                Paths.get("stubs/java/stub/auth/platform.properties"));
        String savedUrl = System.getProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        try {
            ticket = new AuthorizationClient("platform", "1.0").authenticate("demo", "demo123", null, null, "t1", null, null).getTicket();
        } finally {
            auth.stop();
            if (savedUrl == null) {
                System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
            } else {
                System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, savedUrl);
            }
        }
    }

    @Before
    public void start() throws Exception {
        data = Files.createTempDirectory("trading-stub");
        Files.write(data.resolve("accounts.txt"), List.of("demo USD 50000 100"));
        Files.write(data.resolve("instruments.txt"), List.of("EUR/USD 1.10000 0.0001 -0.52 0.18", "USD/JPY 150.000 0.01 0.65 -1.21"));
        Files.write(data.resolve("holidays.txt"), List.of("TRADE,READ * weekly 5 22 0 7 22 0 UTC"));
        Files.write(data.resolve("news.txt"), List.of("FXSPIDER_NEWS|-10|EUR||Euro steady|The euro held steady."));
        Files.write(data.resolve("disclaimers.txt"), List.of());
        server = new TradingServerStub(0, 10000);
        server.serveTrading(data, SEED, TICK_INTERVAL);
        client = new TransportClient("test", new ServerAddress("127.0.0.1", server.getPort()), "demo", ticket, DICTIONARY,
                new DefaultReconnectBehavior(50), 10000);
        client.getListeners().add(new ClientListener() {
            @Override
            public void authorized(ITransportClient c) {
            }

            @Override
            public void disconnected(ITransportClient c, DisconnectedEvent event) {
            }

            @Override
            public void feedbackMessageReceived(ITransportClient c, ProtocolMessage message) {
                received.add(message);
            }
        });
        client.connect();
        // The account the server pushes at login tells the session is ready.
        find(AccountInfoMessageInit.class, m -> true, false);
    }

    @After
    public void stop() throws IOException {
        client.terminate();
        server.stop();
        for (String name : List.of("accounts.txt", "instruments.txt", "holidays.txt", "news.txt", "disclaimers.txt")) {
            Files.deleteIfExists(data.resolve(name));
        }
        Files.delete(data);
    }

    @Test
    public void loggedInAccountGetsItsAccountInformation() throws Exception {
        AccountInfoMessageInit pushed = await(AccountInfoMessageInit.class, m -> true);
        assertEquals("USD", pushed.getCurrency());
        assertEquals(0, new BigDecimal("50000").compareTo(pushed.getBaseEquity()));

        InitRequestMessage init = new InitRequestMessage();
        init.setSendPacked(true);
        PackedAccountInfoMessage packed = (PackedAccountInfoMessage) client.sendRequest(init, 5, TimeUnit.SECONDS);

        assertEquals("USD", packed.getAccount().getCurrency());
        assertTrue(packed.getGroups() == null || packed.getGroups().isEmpty());
    }

    @Test
    public void subscribedInstrumentGetsTicks() throws Exception {
        InstrumentSubscriptionResult result = subscribe("EUR/USD", "XYZ/ABC").getInstrumentSubscriptionResult().get("EUR/USD");

        assertEquals(SubscribeResult.SUBSCRIBED, result.getSubscribeToTicksResult());
        CurrencyMarket first = await(CurrencyMarket.class, m -> m.getCreationTimestamp() > result.getLastTick().getCreationTimestamp());
        CurrencyMarket next = await(CurrencyMarket.class, m -> m.getCreationTimestamp() > first.getCreationTimestamp());
        assertEquals("EUR", next.getInstrumentPrimary());
        assertEquals(0, PIP.compareTo(next.getAsks().get(0).getPrice().subtract(next.getBids().get(0).getPrice())));
        assertEquals(0, next.getCreationTimestamp() % TICK_INTERVAL);
        assertFalse(seen.stream().anyMatch(m -> m instanceof CurrencyMarket && "XYZ".equals(((CurrencyMarket) m).getInstrumentPrimary())));
    }

    @Test
    public void marketOrderFillsAtTheServedPriceAndItsPositionClosesWithTheProfit() throws Exception {
        assertTrue(client.sendRequest(group(null, order(OrderDirection.OPEN, OrderSide.BUY, "10000")), 5, TimeUnit.SECONDS) instanceof OkResponseMessage);
        OrderMessageExt open = await(OrderGroupMessage.class, g -> true).getOrders().get(0);
        assertEquals(OrderState.FILLED, open.getState());
        assertEquals(0, tickAt(open.getTimestamp()).getAsks().get(0).getPrice().compareTo(open.getPriceClient()));

        client.sendRequest(group(open.getOrderGroupId(), order(OrderDirection.CLOSE, OrderSide.SELL, "4000")), 5, TimeUnit.SECONDS);
        OrderGroupMessage part = await(OrderGroupMessage.class, g -> g.getOrders().size() == 2);
        client.sendRequest(group(open.getOrderGroupId(), order(OrderDirection.CLOSE, OrderSide.SELL, "6000")), 5, TimeUnit.SECONDS);
        OrderGroupMessage closed = await(OrderGroupMessage.class, g -> g.getStatus() == PositionStatus.CLOSE);
        AccountInfoMessageInit account = await(AccountInfoMessageInit.class, a -> a.getTimestamp() >= closed.getTimestamp());

        assertEquals(PositionStatus.OPEN, part.getStatus());
        BigDecimal profit = BigDecimal.ZERO;
        for (OrderMessageExt close : closed.getOrders().subList(1, 3)) {
            assertEquals(0, tickAt(close.getTimestamp()).getBids().get(0).getPrice().compareTo(close.getPriceClient()));
            profit = profit.add(close.getAmount().multiply(close.getPriceClient().subtract(open.getPriceClient())));
        }
        assertEquals(new BigDecimal("50000").add(profit).setScale(2, RoundingMode.HALF_EVEN), account.getBaseEquity());
    }

    @Test
    public void limitOrderFillsWhenThePriceReachesIt() throws Exception {
        long now = System.currentTimeMillis();
        BigDecimal limit = generator().ticks(EURUSD, now + 300, now + 2000).stream().map(t -> t.ask).min(BigDecimal::compareTo).get();
        OrderMessageExt buy = order(OrderDirection.OPEN, OrderSide.BUY, "10000");
        buy.setPriceStop(limit);
        buy.setStopDirection(StopDirection.LESS_ASK);

        client.sendRequest(group(null, buy), 5, TimeUnit.SECONDS);
        OrderGroupMessage pending = await(OrderGroupMessage.class, g -> true);
        OrderMessageExt filled = await(OrderGroupMessage.class, g -> g.getOrders().get(0).getState() == OrderState.FILLED).getOrders().get(0);

        assertEquals(OrderState.PENDING, pending.getOrders().get(0).getState());
        assertTrue(filled.getPriceClient().compareTo(limit) <= 0);
        assertEquals(0, tickAt(filled.getTimestamp()).getAsks().get(0).getPrice().compareTo(filled.getPriceClient()));
        for (CurrencyMarket tick : served(pending.getTimestamp() + 1, filled.getTimestamp() - 1)) {
            assertTrue(tick.getAsks().get(0).getPrice().compareTo(limit) > 0);
        }
    }

    @Test
    public void stopLossClosesThePositionAndCancelsTheTakeProfit() throws Exception {
        long now = System.currentTimeMillis();
        BigDecimal stop = generator().ticks(EURUSD, now + 300, now + 2000).stream().map(t -> t.bid).min(BigDecimal::compareTo).get();
        OrderMessageExt stopLoss = order(OrderDirection.CLOSE, OrderSide.SELL, "10000");
        stopLoss.setStopLoss(true);
        stopLoss.setPriceStop(stop);
        stopLoss.setStopDirection(StopDirection.LESS_ASK);
        OrderMessageExt takeProfit = order(OrderDirection.CLOSE, OrderSide.SELL, "10000");
        takeProfit.setTakeProfit(true);
        takeProfit.setPriceStop(stop.add(new BigDecimal("0.0100")));
        takeProfit.setStopDirection(StopDirection.GREATER_BID);
        OrderGroupMessage request = group(null, order(OrderDirection.OPEN, OrderSide.BUY, "10000"));
        request.setOrders(List.of(request.getOrders().get(0), stopLoss, takeProfit));

        client.sendRequest(request, 5, TimeUnit.SECONDS);
        OrderGroupMessage closed = await(OrderGroupMessage.class, g -> g.getStatus() == PositionStatus.CLOSE);
        AccountInfoMessageInit account = await(AccountInfoMessageInit.class, a -> a.getTimestamp() >= closed.getTimestamp());

        OrderMessageExt open = closed.getOrders().get(0);
        OrderMessageExt filledStop = closed.getOrders().get(1);
        assertEquals(OrderState.FILLED, filledStop.getState());
        assertEquals(OrderState.CANCELLED, closed.getOrders().get(2).getState());
        assertTrue(filledStop.getPriceClient().compareTo(stop) <= 0);
        assertEquals(0, tickAt(filledStop.getTimestamp()).getBids().get(0).getPrice().compareTo(filledStop.getPriceClient()));
        BigDecimal loss = new BigDecimal("10000").multiply(filledStop.getPriceClient().subtract(open.getPriceClient()));
        assertEquals(new BigDecimal("50000").add(loss).setScale(2, RoundingMode.HALF_EVEN), account.getBaseEquity());
    }

    @Test
    public void hourOfMinuteCandlesMatchesTheTicksSent() throws Exception {
        subscribe("EUR/USD");
        CurrencyMarket first = await(CurrencyMarket.class, m -> true);
        CurrencyMarket last = await(CurrencyMarket.class, m -> m.getCreationTimestamp() >= first.getCreationTimestamp() + 10 * TICK_INTERVAL);
        long minute = last.getCreationTimestamp() / 60_000 * 60_000;

        CandleHistoryGroupMessage candles = (CandleHistoryGroupMessage) client.sendRequest(
                history(60_000L, last.getCreationTimestamp() - 3_600_000, last.getCreationTimestamp()), 5, TimeUnit.SECONDS);
        CandleHistoryGroupMessage ticks = (CandleHistoryGroupMessage) client.sendRequest(
                history(null, minute, last.getCreationTimestamp()), 5, TimeUnit.SECONDS);

        assertEquals(61, candles.getCandles().size());
        CandleDataMessage candle = candles.getCandles().get(60);
        assertEquals(minute, (long) candle.getTime());
        List<BigDecimal> bids = new ArrayList<>();
        for (CurrencyMarket tick : ticks.getTicks()) {
            bids.add(tick.getBids().get(0).getPrice());
        }
        assertEquals(0, bids.get(0).compareTo(candle.getOpen()));
        assertEquals(0, bids.get(bids.size() - 1).compareTo(candle.getClose()));
        assertEquals(0, Collections.min(bids).compareTo(candle.getLow()));
        assertEquals(0, Collections.max(bids).compareTo(candle.getHigh()));
        for (ProtocolMessage m : seen) {
            if (m instanceof CurrencyMarket && ((CurrencyMarket) m).getCreationTimestamp() >= minute) {
                assertTrue(ticks.getTicks().contains(m));
            }
        }
    }

    @Test
    public void refusedOrdersGetTheReason() throws Exception {
        assertEquals("Unknown instrument XYZ/ABC", refusal(group(null, order(OrderDirection.OPEN, OrderSide.BUY, "1000")), "XYZ/ABC"));
        assertEquals("Zero amount", refusal(group(null, order(OrderDirection.OPEN, OrderSide.BUY, "0")), "EUR/USD"));
        assertTrue(refusal(group(null, order(OrderDirection.OPEN, OrderSide.SELL, "10000000")), "EUR/USD").startsWith("Not enough margin"));
        assertTrue(refusal(group("404", order(OrderDirection.CLOSE, OrderSide.SELL, "1000")), "EUR/USD").startsWith("No opening order"));
    }

    @Test
    public void cancelledPendingOrderEndsItsGroup() throws Exception {
        OrderMessageExt buy = order(OrderDirection.OPEN, OrderSide.BUY, "10000");
        buy.setPriceStop(new BigDecimal("0.5"));
        client.sendRequest(group(null, buy), 5, TimeUnit.SECONDS);
        OrderMessageExt pending = await(OrderGroupMessage.class, g -> true).getOrders().get(0);
        pending.setState(OrderState.CANCELLED);

        assertTrue(client.sendRequest(pending, 5, TimeUnit.SECONDS) instanceof OkResponseMessage);
        OrderGroupMessage group = await(OrderGroupMessage.class, g -> g.getStatus() == PositionStatus.CLOSE);
        assertEquals(OrderState.CANCELLED, group.getOrders().get(0).getState());
        assertTrue(refusal(pending, null).startsWith("Unknown order"));
    }

    @Test
    public void platformLoadsHolidaySchedules() throws Exception {
        ClientHolidayScheduleServiceImpl holidays = new ClientHolidayScheduleServiceImpl(client, new HolidayScheduleResponseParser());

        holidays.loadSchedule(Set.of("EUR/USD"), false);

        ZonedDateTime wednesday = ZonedDateTime.parse("2024-05-15T12:00:00Z");
        assertFalse(holidays.getTradeHolidaySchedule(Instrument.EURUSD).isHoliday(wednesday.toInstant().toEpochMilli()));
        assertTrue(holidays.getTradeHolidaySchedule(Instrument.EURUSD).isHoliday(wednesday.plusDays(3).toInstant().toEpochMilli()));
    }

    /** The stand-in's prices, to pick trigger prices that its coming ticks reach. */
    private static PriceGenerator generator() {
        return new PriceGenerator(SEED, TICK_INTERVAL);
    }

    private InstrumentSubscriptionResponseMessage subscribe(String... instruments) throws Exception {
        InstrumentSubscriptionConfig config = new InstrumentSubscriptionConfig();
        config.setInstruments(Set.of(instruments));
        config.setNeedLastTick(true);
        InstrumentSubscriptionRequestMessage request = new InstrumentSubscriptionRequestMessage();
        request.setGroupedInstrumentSubscriptionConfig(Set.of(config));
        return (InstrumentSubscriptionResponseMessage) client.sendRequest(request, 5, TimeUnit.SECONDS);
    }

    private static OrderMessageExt order(OrderDirection direction, OrderSide side, String amount) {
        OrderMessageExt order = new OrderMessageExt();
        order.setInstrument("EUR/USD");
        order.setDirection(direction);
        order.setSide(side);
        order.setAmount(new BigDecimal(amount));
        order.setState(OrderState.CREATED);
        return order;
    }

    private static OrderGroupMessage group(String id, OrderMessageExt order) {
        OrderGroupMessage group = new OrderGroupMessage();
        group.setOrderGroupId(id);
        group.setInstrument(order.getInstrument());
        group.setOrders(List.of(order));
        return group;
    }

    private static FeedHistoryRequestMessage history(Long period, long from, long to) {
        FeedHistoryRequestMessage request = new FeedHistoryRequestMessage();
        request.setInstrument("EUR/USD");
        request.setPeriod(period);
        request.setOfferSide("BID");
        request.setFrom(from);
        request.setTo(to);
        return request;
    }

    private String refusal(ProtocolMessage request, String instrument) throws Exception {
        if (request instanceof OrderGroupMessage) {
            ((OrderGroupMessage) request).getOrders().get(0).setInstrument(instrument);
        }
        ProtocolMessage answer = client.sendRequest(request, 5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer instanceof ErrorResponseMessage);
        return ((ErrorResponseMessage) answer).getReason();
    }

    /** The first message of the type passing the test not returned before, among those seen or still to come. */
    private <T extends ProtocolMessage> T await(Class<T> type, Predicate<T> test) throws InterruptedException {
        return find(type, test, true);
    }

    private <T extends ProtocolMessage> T find(Class<T> type, Predicate<T> test, boolean take) throws InterruptedException {
        int checked = 0;
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            for (; checked < seen.size(); checked++) {
                ProtocolMessage m = seen.get(checked);
                if (type.isInstance(m) && test.test(type.cast(m)) && !taken.contains(m)) {
                    if (take) {
                        taken.add(m);
                    }
                    return type.cast(m);
                }
            }
            ProtocolMessage next = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            assertNotNull("no " + type.getSimpleName(), next);
            seen.add(next);
        }
    }

    /** The ticks the server served from one time to another, as its history tells. */
    private List<CurrencyMarket> served(long from, long to) throws Exception {
        if (from > to) {
            return List.of();
        }
        List<CurrencyMarket> ticks = ((CandleHistoryGroupMessage) client.sendRequest(history(null, from, to), 5, TimeUnit.SECONDS)).getTicks();
        return ticks == null ? List.of() : ticks;
    }

    private CurrencyMarket tickAt(long time) throws Exception {
        List<CurrencyMarket> ticks = served(time, time);
        assertEquals(1, ticks.size());
        return ticks.get(0);
    }
}
