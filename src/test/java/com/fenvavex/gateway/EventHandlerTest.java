package com.fenvavex.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.dds3.transport.common.protocol.binary.StaticSessionDictionary;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds3.transport.msg.ddsApi.InitRequestMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds4.common.ServerAddress;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.slf4j.LoggerFactory;

import stub.auth.AuthServerStub;
import stub.hub.HubStub;
import stub.trading.TradingServerStub;

/**
 * The gateway's commands as an admin client sends them through the socket.io hub stand-in, with
 * the sign-in and trading server stand-ins in-process. The trading server stand-in serves no
 * account or prices of its own yet, so the test sends the account information after login and
 * the prices, as that server would. One gateway runs through all tests, in name order: login
 * first, then the commands that need it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventHandlerTest {

    /**
     * Passed to the handler and put in every command; a command with any other broker id gets no
     * answer, as a2 checks.
     */
    private static final String BROKER_ID = "b-1";
    /**
     * Seconds that each wait for an answer, a push or a server reply may take.
     */
    private static final long WAIT = 10;

    private static AuthServerStub auth;
    private static TradingServerStub trading;
    private static HubStub hub;
    private static Socket admin;
    /**
     * The broker_cmd messages the admin socket sees; startGateway reads the gateway's greeting
     * from them.
     */
    private static final BlockingQueue<JsonObject> requests = new LinkedBlockingQueue<>();
    /**
     * Answer queues by msg_id, created by whichever side comes first, the waiting test or the
     * arriving answer, so an answer that arrives early is kept.
     */
    private static final Map<String, BlockingQueue<JsonObject>> results = new ConcurrentHashMap<>();
    /**
     * Market timestamp of the next tick; b0 sets it five minutes back, and each tick moves it 20 s
     * on.
     */
    private static long time;

    @BeforeClass
    public static void startGateway() throws Exception {
        // Built with port 0; the port it actually serves on is read back with getPort.
        trading = new TradingServerStub(0, 10000);
        // The stand-in's own prices move once an hour: during the test its fills are at one price.
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 3_600_000L);
        // Published before the handler exists, like the login URL and hub URL below, and cleared
        // in stop.
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"),
                Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        hub = new HubStub(port);
        String hubUrl = "http://127.0.0.1:" + port;
        System.setProperty("gateway.hub.url", hubUrl);

        admin = IO.socket(hubUrl + "/admin");
        admin.on("broker_cmd", args -> requests.add(json(args[0])));
        admin.on("broker_res", args -> {
            JsonObject res = json(args[0]);
            // A JSON null result becomes an empty object. A LinkedBlockingQueue rejects null, and
            // command still gets a non-null answer.
            queue(res.get("msg_id").getAsString()).add(res.get("result").isJsonNull() ? new JsonObject()
                    : res.getAsJsonObject("result"));
        });
        // Connected only after both listeners are in place, so no early message is lost.
        admin.connect();
        new EventHandler(LoggerFactory.getLogger(EventHandlerTest.class), BROKER_ID);

        // The handler announces itself with gateway_connected before any command is sent; the
        // checks below make sure the greeting carries the broker id and a 32-character msg_id.
        JsonObject hello = requests.poll(WAIT, TimeUnit.SECONDS);
        assertNotNull("gateway_connected", hello);
        assertEquals("gateway_connected", hello.get("cmd").getAsString());
        assertEquals(BROKER_ID, hello.get("broker_id").getAsString());
        assertEquals(32, hello.get("msg_id").getAsString().length());
    }

    @AfterClass
    public static void stop() {
        admin.close();
        hub.stop();
        trading.stop();
        auth.stop();
        System.clearProperty("gateway.hub.url");
        System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
        System.clearProperty(TradingServerStub.PORT_PROPERTY);
    }

    @Test
    public void a1_captchaIsABase64Png() throws Exception {
        JsonObject result = command("get_login_captcha");
        // ImageIO.read returns null for bytes no reader can decode, so the assertion proves the
        // base64 holds a readable image.
        byte[] png = Base64.getDecoder().decode(result.get("captcha").getAsString());
        assertNotNull(ImageIO.read(new ByteArrayInputStream(png)));
    }

    @Test
    public void a2_commandsOfAnotherBrokerIdOrWrongLoginArgsGetNoAnswer() throws Exception {
        String other = send("get_login_captcha", "other-broker", new JsonArray());
        // complete_login with two arguments, where the logins below send four.
        String shortLogin = send("complete_login", BROKER_ID, args("demo", "demo123"));
        // The one-second wait for the other broker's answer already gave the gateway time to
        // answer both, so the second check polls only briefly.
        assertNull(queue(other).poll(1, TimeUnit.SECONDS));
        assertNull(queue(shortLogin).poll(10, TimeUnit.MILLISECONDS));
    }

    @Test
    public void a3_wrongPasswordAnswersFalse() throws Exception {
        // The arguments are user, password, a flag and the captcha text; a wrong password answers
        // with a false result, not an error.
        JsonObject result = command("complete_login", "demo", "wrong", true, "");
        assertFalse(result.get("result").getAsBoolean());
    }

    @Test
    public void a3b_tradingCommandBeforeLoginAnswersAnError() throws Exception {
        // No login has succeeded yet, so a trading command answers with a generic error.
        assertEquals("Generic Error.", command("_get_all_positions").get("error").getAsString());
    }

    @Test
    public void a4_liveLoginWithCaptchaAnswersTrue() throws Exception {
        // A captcha is fetched first, so the login with captcha text follows one.
        command("get_login_captcha");
        JsonObject result = command("complete_login", "demo", "demo123", false, "1234");
        assertTrue(result.get("result").getAsBoolean());
    }

    @Test
    public void a5_barsComeFromTheServersHistoryRightAfterLogin() throws Exception {
        long hour = 3_600_000L;
        // end is the start of the current hour less 20 hours. From end minus 9 hours up to end
        // inclusive, H1 gives 10 bars, the first stamped at end minus 9 hours in seconds.
        long end = System.currentTimeMillis() / hour * hour - 20 * hour;
        JsonObject bars = command("_download_historical_data_broker", "EUR_USD", "H1", "UTC", end - 9 * hour, end, 0);
        JsonArray stamps = bars.getAsJsonArray("timestamp");
        assertEquals(10, stamps.size());
        assertEquals((end - 9 * hour) / 1000, stamps.get(0).getAsLong());
        assertEquals(10, bars.getAsJsonArray("bids").size());
    }

    @Test
    public void b0_pricesArePushedToTheirSubscriber() throws Exception {
        // Pushes for this subscription come back under prices-1, the ref given here, through the
        // same queue map as answers.
        assertTrue(command("_subscribe_chart_updates", "prices-1", "EUR_USD").get("complete").getAsBoolean());
        // Five minutes of prices, one every 20 s, ending now; each sent when the last one was
        // pushed (the transport client keeps only the latest price when its listeners lag).
        time = System.currentTimeMillis() - 300_000;
        JsonObject price = null;
        // Bids run from 1.1000 to 1.1015 in steps of 0.0001. The last push carries bid 1.1015 and
        // ask 1.1017, which is the bid plus 0.0002.
        for (int i = 0; i < 16; i++) {
            tick(1.1000 + i * 0.0001);
            price = queue("prices-1").poll(WAIT, TimeUnit.SECONDS).getAsJsonArray("args").get(0).getAsJsonObject();
        }
        // Pushed prices name the instrument with a slash, where commands use an underscore.
        assertEquals("EUR/USD", price.get("instrument").getAsString());
        assertEquals("TICK", price.get("period").getAsString());
        assertEquals(1.1015, price.get("bid").getAsDouble(), 1e-9);
        assertEquals(1.1017, price.get("ask").getAsDouble(), 1e-9);
        assertEquals((time - 20_000) / 1000, price.get("timestamp").getAsLong());
    }

    @Test
    public void b1_accountInfo() throws Exception {
        // Account answers are keyed by the logged-in user.
        JsonObject account = command("getAccountInfo").getAsJsonObject("demo");
        assertEquals(50000, account.get("balance").getAsDouble(), 0);
        assertEquals("USD", account.get("currency").getAsString());
        assertEquals(0, account.get("used_margin").getAsDouble(), 0);
    }

    @Test
    public void b2_historicalBarsCountBack() throws Exception {
        // No range and a count of 3: the last three one-minute bars, so the timestamps are 60 s
        // apart.
        JsonObject bars = command("_download_historical_data_broker", "EUR_USD", "M1", "UTC", null, null, 3);
        JsonArray stamps = bars.getAsJsonArray("timestamp");
        assertEquals(3, stamps.size());
        assertEquals(60, stamps.get(1).getAsLong() - stamps.get(0).getAsLong());
        JsonArray ask = bars.getAsJsonArray("asks").get(0).getAsJsonArray();
        assertTrue(ask.get(1).getAsDouble() >= ask.get(2).getAsDouble());
        assertEquals(3, bars.getAsJsonArray("bids").size());
    }

    @Test
    public void c1_marketPositionOpenedChangedClosedWithPushes() throws Exception {
        assertTrue(command("_subscribe_account_updates", "account-1").get("complete").getAsBoolean());
        // A fresh price, confirmed by its push, so the fill below has a quote to use.
        tick(1.1020);
        assertNotNull(queue("prices-1").poll(WAIT, TimeUnit.SECONDS));

        // The arguments are product, lots, side and four optional values left null; record takes
        // the single record of the answer.
        JsonObject opened = record(command("createPosition", "EUR_USD", 10, "long", null, null, null, null));
        assertEquals("marketentry", opened.get("type").getAsString());
        JsonObject position = opened.getAsJsonObject("item");
        assertEquals(10, position.get("lotsize").getAsDouble(), 1e-9);
        String id = position.get("order_id").getAsString();
        // Filled by the trading server: its position holds the amount at the price reported.
        List<OrderGroupMessage> groups = serverGroups();
        assertEquals(1, groups.size());
        OrderMessageExt fill = groups.get(0).getOrders().get(0);
        assertEquals(OrderState.FILLED, fill.getState());
        // 10 lots arrive at the server as an amount of 1,000,000, that is 100,000 per lot.
        assertEquals(0, new BigDecimal("1000000").compareTo(fill.getAmount()));
        assertEquals(fill.getPriceClient().doubleValue(), position.get("entry_price").getAsDouble(), 1e-9);
        // The fill is also pushed to the account-1 subscription made at the start of this test.
        JsonObject pushed = record(queue("account-1").poll(WAIT, TimeUnit.SECONDS).getAsJsonArray("args").get(0).getAsJsonObject());
        assertEquals("marketorder", pushed.get("type").getAsString());

        JsonArray listed = command("_get_all_positions").getAsJsonArray("demo");
        assertEquals(1, listed.size());
        assertEquals(id, listed.get(0).getAsJsonObject().get("order_id").getAsString());

        // The answer holds two records, both positionmodify; the largest tp among them must be the
        // 1.12 requested.
        JsonObject changed = command("modifyPosition", id, 1.0900, 1.1200);
        assertEquals(2, changed.size());
        double tp = Double.NEGATIVE_INFINITY;
        for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
            JsonObject modified = e.getValue().getAsJsonObject();
            assertEquals("positionmodify", modified.get("type").getAsString());
            tp = Math.max(tp, modified.getAsJsonObject("item").get("tp").getAsDouble());
        }
        assertEquals(1.12, tp, 1e-9);

        // Closes all 10 lots; the answer's lotsize repeats the amount closed.
        JsonObject closed = record(command("deletePosition", id, 10));
        assertEquals("positionclose", closed.get("type").getAsString());
        assertEquals(10, closed.getAsJsonObject("item").get("lotsize").getAsDouble(), 1e-9);
        assertEquals(0, command("_get_all_positions").getAsJsonArray("demo").size());
        // Closed on the server, which booked the spread: the balance is below the start.
        assertTrue(serverGroups().isEmpty());
        assertTrue(closed.getAsJsonObject("item").get("close_price").getAsDouble() < fill.getPriceClient().doubleValue());
        assertTrue(command("getAccountInfo").getAsJsonObject("demo").get("balance").getAsDouble() < 50000);
    }

    @Test
    public void c2_pendingOrderPlacedChangedCancelled() throws Exception {
        // The arguments are product, lots, side, order type, a null, the limit price 1.0950, two
        // nulls and two zeros.
        JsonObject placed = record(command("createOrder", "EUR_USD", 5, "long", "limitorder", null, 1.0950, null, null, 0, 0));
        assertEquals("limitorder", placed.get("type").getAsString());
        assertEquals(1.0950, placed.getAsJsonObject("item").get("entry_price").getAsDouble(), 1e-9);
        String id = placed.getAsJsonObject("item").get("order_id").getAsString();
        JsonArray listed = command("_get_all_orders").getAsJsonArray("demo");
        assertEquals(1, listed.size());
        assertEquals(5, listed.get(0).getAsJsonObject().get("lotsize").getAsDouble(), 1e-9);

        // The change answers with two records. The limitorder one carries a new order_id, and only
        // that id is cancelled below.
        JsonObject changed = command("modifyOrder", id, 5, 1.0940, 0, 0);
        assertEquals(changed.toString(), 2, changed.size());
        String newId = null;
        for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
            JsonObject r = e.getValue().getAsJsonObject();
            if (r.get("type").getAsString().equals("limitorder")) {
                newId = r.getAsJsonObject("item").get("order_id").getAsString();
                assertEquals("AW", r.getAsJsonObject("item").get("label").getAsString().substring(0, 2));
            }
        }
        assertNotNull(changed.toString(), newId);

        JsonObject cancelled = record(command("deleteOrder", newId));
        assertEquals("ordercancel", cancelled.get("type").getAsString());
        assertTrue(cancelled.get("timestamp").getAsLong() > 0);
        assertEquals(0, command("_get_all_orders").getAsJsonArray("demo").size());
    }

    @Test
    public void c3_unknownProductIsABadRequest() throws Exception {
        // XAU_USD is not a product here, so the answer is an error instead of records.
        assertEquals("Bad Request", command("createOrder", "XAU_USD", 5, "long", "stoporder", null, 1.2, null, null, 0, 0)
                .get("error").getAsString());
    }

    @Test
    public void c4_shortWithStopLossAndTakeProfitStaysOpenAsThePriceMoves() throws Exception {
        tick(1.1020);
        assertNotNull(queue("prices-1").poll(WAIT, TimeUnit.SECONDS));
        // Short at a bid of 1.1020, with levels at 1.1120 and 1.0920, 100 pips to either side.
        String id = record(command("createPosition", "EUR_USD", 1, "short", null, null, 1.1120, 1.0920))
                .getAsJsonObject("item").get("order_id").getAsString();
        // Two ticks move the bid to 1.1021 and 1.1022, far from both levels, so the position stays
        // open on the gateway and on the server.
        for (int i = 1; i <= 2; i++) {
            tick(1.1020 + i * 0.0001);
            assertNotNull(queue("prices-1").poll(WAIT, TimeUnit.SECONDS));
        }
        assertEquals(1, command("_get_all_positions").getAsJsonArray("demo").size());
        assertEquals(1, serverGroups().size());
        // Closed so that the demo account is left with nothing open.
        record(command("deletePosition", id, 1));
    }

    @Test
    public void d1_anotherAccountsLeverageMarginEquityAndItsPositionsAfterLoggingInAgain() throws Exception {
        // Logs in to a second account; from here on, its answers are keyed trader.
        assertTrue(command("complete_login", "trader", "trader123", true, "").get("result").getAsBoolean());
        JsonObject account = command("getAccountInfo").getAsJsonObject("trader");
        assertEquals(30, account.get("leverage").getAsDouble(), 0);
        double balance = account.get("balance").getAsDouble();

        record(command("createPosition", "EUR_USD", 1, "long", null, null, null, null));
        account = command("getAccountInfo").getAsJsonObject("trader");
        // Right after the fill the floating loss is the spread, not the position's value.
        assertEquals(balance, account.get("equity").getAsDouble(), 1000);
        // 100,000 EUR of EUR/USD at 30:1, in the account's euros.
        assertEquals(100_000 / 30.0, account.get("used_margin").getAsDouble(), 40);
        // A position and a limit order stay open across the new login below.
        record(command("createOrder", "EUR_USD", 1, "long", "limitorder", null, 1.0950, null, null, 0, 0));

        // After logging in again as the same account, the gateway lists the position and the order
        // that were open before; both are then closed or cancelled.
        assertTrue(command("complete_login", "trader", "trader123", true, "").get("result").getAsBoolean());
        JsonArray positions = command("_get_all_positions").getAsJsonArray("trader");
        JsonArray orders = command("_get_all_orders").getAsJsonArray("trader");
        assertEquals(1, positions.size());
        assertEquals(1, orders.size());
        assertEquals("positionclose", record(command("deletePosition",
                positions.get(0).getAsJsonObject().get("order_id").getAsString(), 1)).get("type").getAsString());
        assertEquals("ordercancel", record(command("deleteOrder",
                orders.get(0).getAsJsonObject().get("order_id").getAsString())).get("type").getAsString());
    }

    // ---- helpers

    /** The account's open positions and orders on the trading server, read through a session of its own. */
    private static List<OrderGroupMessage> serverGroups() throws Exception {
        // Signs in as demo on a session of its own, so it reads the server's state rather than the
        // gateway's.
        AuthorizationServerResponse signIn = new AuthorizationClient("check", "1.0").authenticate("demo", "demo123", null, null,
                "check", null, null);
        BlockingQueue<PackedAccountInfoMessage> packed = new LinkedBlockingQueue<>();
        TransportClient client = new TransportClient("check", ServerAddress.parse(signIn.getApiServer()), "demo",
                signIn.getTicket(), new StaticSessionDictionary(), null, TransportClient.DEFAULT_HEARTBEAT_INTERVAL);
        client.getListeners().add(new ClientListener() {
            @Override
            public void authorized(ITransportClient c) {
                // Once authorized, asks for packed account info; the answer arrives through
                // feedbackMessageReceived and is queued.
                InitRequestMessage init = new InitRequestMessage();
                init.setSendPacked(true);
                client.sendMessageNaive(init);
            }

            @Override
            public void disconnected(ITransportClient c, DisconnectedEvent event) {
            }

            @Override
            public void feedbackMessageReceived(ITransportClient c, ProtocolMessage message) {
                if (message instanceof PackedAccountInfoMessage) {
                    packed.add((PackedAccountInfoMessage) message);
                }
            }
        });
        client.connect();
        try {
            PackedAccountInfoMessage account = packed.poll(WAIT, TimeUnit.SECONDS);
            assertNotNull(account);
            // A message with no groups counts as an empty list.
            return account.getGroups() == null ? Collections.emptyList() : account.getGroups();
        } finally {
            // Terminated in finally, so the session ends even when no answer comes.
            client.terminate();
        }
    }

    /** The one record of a result keyed by ref_id. */
    private static JsonObject record(JsonObject result) {
        // An error answer fails the test with the whole answer in the message.
        assertFalse(result.toString(), result.has("error"));
        JsonObject last = null;
        // With one record this is that record; an empty answer gives null.
        for (Map.Entry<String, JsonElement> e : result.entrySet()) {
            last = e.getValue().getAsJsonObject();
        }
        return last;
    }

    private static void tick(double bid) {
        CurrencyMarket market = new CurrencyMarket();
        market.setInstrumentPrimary("EUR");
        market.setInstrumentSecondary("USD");
        market.setCreationTimestamp(time);
        market.setAsks(Collections.singletonList(offer(bid + 0.0002)));
        market.setBids(Collections.singletonList(offer(bid)));
        trading.pushToAll(market);
        time += 20_000;
    }

    private static CurrencyOffer offer(double price) {
        CurrencyOffer offer = new CurrencyOffer();
        offer.setPrice(BigDecimal.valueOf(price));
        offer.setAmount(BigDecimal.ONE);
        return offer;
    }

    private static JsonObject command(String cmd, Object... values) throws Exception {
        // Sends with this broker id and waits up to WAIT seconds on the queue of the returned
        // msg_id.
        JsonObject result = queue(send(cmd, BROKER_ID, args(values))).poll(WAIT, TimeUnit.SECONDS);
        assertNotNull(cmd + " answered", result);
        return result;
    }

    private static String send(String cmd, String brokerId, JsonArray args) throws Exception {
        // A fresh msg_id per call keys the queue the answer lands in.
        String msgId = "m" + System.nanoTime();
        JsonObject msg = new JsonObject();
        msg.addProperty("broker", "dalralix");
        msg.addProperty("broker_id", brokerId);
        msg.addProperty("msg_id", msgId);
        msg.addProperty("cmd", cmd);
        msg.add("args", args);
        // The socket.io client sends org.json objects, so the Gson tree is reparsed from its text.
        admin.emit("broker_cmd", new JSONObject(msg.toString()));
        return msgId;
    }

    private static JsonArray args(Object... values) {
        JsonArray array = new JsonArray();
        for (Object v : values) {
            // null becomes JSON null so that arguments keep their positions; other values, whether
            // numbers, strings or booleans, go through Gson.
            array.add(v == null ? JsonNull.INSTANCE : new Gson().toJsonTree(v));
        }
        return array;
    }

    private static BlockingQueue<JsonObject> queue(String msgId) {
        return results.computeIfAbsent(msgId, k -> new LinkedBlockingQueue<>());
    }

    /**
     * Answers arrive as org.json objects; their text is parsed into Gson for the tests.
     */
    private static JsonObject json(Object arg) {
        return new Gson().fromJson(arg.toString(), JsonObject.class);
    }
}
