/*
 * Drives TransportClient against a TradingServerStub that each test starts fresh, using one ticket
 * that an AuthServerStub issues once for the whole class. Every client is built through connect,
 * which attaches a reconnect behavior that counts its calls and the shared Recorder listener.
 * login does the same and then waits for the first "authorized" event. Recorder.next returns
 * listener events in arrival order, so a test must read them in the order the client reports them.
 * After each test, the client is terminated and the current server is stopped, even if the test
 * replaced the server.
 */
package com.dalralix.dds4.transport.client.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.dds4.common.ServerAddress;
import com.dalralix.dds4.transport.client.netty.reconnect.DefaultReconnectBehavior;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectReason;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.common.protocol.binary.StaticSessionDictionary;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.OkResponseMessage;
import com.dalralix.dds4.transport.msg.system.PingRequestMessage;
import com.dalralix.dds4.transport.msg.system.PingResponseMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.dds4.transport.msg.system.SystemTimeRequestMessage;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * The transport client against the trading server stand-in in this process, logged in with a
 * ticket the sign-in stand-in issued.
 */
public class TransportClientTest {

    private static final StaticSessionDictionary DICTIONARY = new StaticSessionDictionary();
    /**
     * Set once by signIn and used by every test. It was issued for user demo, so
     * refusedTicketEndsTheSessionForGood presents it under another name.
     */
    private static String ticket;

    private TradingServerStub server;
    private TransportClient client;
    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own empty
     * recorder and counter.
     */
    private final Recorder recorder = new Recorder();
    /**
     * Counts how often the client asks for a reconnect delay, so a test can prove that no
     * reconnect was scheduled.
     */
    private final AtomicInteger reconnectsScheduled = new AtomicInteger();

    @BeforeClass
    public static void signIn() throws Exception {
        AuthServerStub auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"),
                Paths.get("stubs/java/stub/auth/platform.properties"));
        // The login URL is a JVM-wide system property. Its old value is saved here and restored in
        // the finally block, or cleared if there was none.
        String savedUrl = System.getProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        try {
            ticket = new AuthorizationClient("platform", "1.0").authenticate("demo", "demo123", null, null, "t1", null, null).getTicket();
        } finally {
            // The sign-in server is needed only to get the ticket, and it is stopped even if
            // authenticate throws.
            auth.stop();
            if (savedUrl == null) {
                System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
            } else {
                System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, savedUrl);
            }
        }
        assertNotNull(ticket);
    }

    @AfterClass
    public static void forgetTicket() {
        ticket = null;
    }

    @Before
    public void startServer() throws Exception {
        server = new TradingServerStub(0, 10000);
    }

    @After
    public void stop() {
        // client stays null if a test failed before connect. server may be the replacement that
        // noticesTheServerGoingAwayAndComesBackWithIt started on the old port.
        if (client != null) {
            client.terminate();
        }
        server.stop();
    }

    private TransportClient connect(int port, String userName, String userTicket, long heartbeatInterval) {
        // Counts each getReconnectDelay call, then returns the default delay unchanged.
        DefaultReconnectBehavior reconnect = new DefaultReconnectBehavior(50) {
            @Override
            public long getReconnectDelay() {
                reconnectsScheduled.incrementAndGet();
                return super.getReconnectDelay();
            }
        };
        // The field is assigned before connect, so stop() can terminate the client even when a
        // later step fails.
        client = new TransportClient("test", new ServerAddress("127.0.0.1", port), userName, userTicket, DICTIONARY, reconnect, heartbeatInterval);
        // The recorder is registered before connect, so the first authorized or disconnected event
        // cannot be missed.
        client.getListeners().add(recorder);
        client.connect();
        return client;
    }

    private TransportClient login() throws InterruptedException {
        connect(server.getPort(), "demo", ticket, 10000);
        // Waits up to five seconds for the first event. Anything other than the login fails the
        // test here.
        assertEquals("authorized", recorder.next());
        return client;
    }

    @Test
    public void logsInAndGetsTheAnswerToItsPing() throws Exception {
        login();
        assertTrue(client.isOnline());
        assertNotNull(client.getSessionId());

        PingRequestMessage ping = new PingRequestMessage();
        ProtocolMessage answer = client.sendRequest(ping, 5, TimeUnit.SECONDS);

        assertTrue(answer instanceof PingResponseMessage);
        // The response is matched to its request by request id.
        assertEquals(ping.getRequestId(), answer.getRequestId());
    }

    @Test
    public void pushedMessageReachesTheListener() throws Exception {
        login();
        OkResponseMessage pushed = new OkResponseMessage();
        pushed.setUserId("demo");

        server.pushToAll(pushed);

        // The recorded message is compared with equals, not identity.
        assertEquals(pushed, recorder.next());
    }

    @Test
    public void noticesTheServerGoingAwayAndComesBackWithIt() throws Exception {
        login();
        int port = server.getPort();

        // Stopping the server drops the live connection, and the client reports it as
        // CONNECTION_LOST.
        server.stop();

        DisconnectedEvent event = (DisconnectedEvent) recorder.next();
        assertEquals(DisconnectReason.CONNECTION_LOST, event.getReason());
        assertFalse(client.isOnline());
        // While offline, sendRequest fails with ConnectException rather than a TimeoutException.
        try {
            client.sendRequest(new PingRequestMessage(), 1, TimeUnit.SECONDS);
            fail("sent while offline");
        } catch (ConnectException expected) {
        }
        // Failed attempts in between are not reported again; the next event is the new login.
        server = new TradingServerStub(port, 10000);
        // The new server uses the saved port, so the client's retries reach it at the same
        // address.
        assertEquals("authorized", recorder.next());
        assertTrue(client.isOnline());
    }

    @Test
    public void disconnectEndsTheSessionAndTheClientLogsInAgain() throws Exception {
        login();
        String firstSession = client.getSessionId();

        // disconnect ends the session without terminating the client. The client reports
        // CLIENT_REQUEST, then logs in again by itself under a new session id.
        client.disconnect();

        assertEquals(DisconnectReason.CLIENT_REQUEST, ((DisconnectedEvent) recorder.next()).getReason());
        assertEquals("authorized", recorder.next());
        assertFalse(firstSession.equals(client.getSessionId()));
    }

    @Test(expected = IllegalStateException.class)
    public void terminatedClientCannotConnectAgain() throws Exception {
        login();

        client.terminate();

        assertFalse(client.isOnline());
        assertTrue(client.isTerminated());
        // After terminate, connect throws IllegalStateException, which the test annotation
        // expects.
        client.connect();
    }

    @Test
    public void refusedTicketEndsTheSessionForGood() throws Exception {
        connect(server.getPort(), "trader", ticket, 10000);

        DisconnectedEvent event = (DisconnectedEvent) recorder.next();

        assertEquals(DisconnectReason.AUTHENTICATION_FAILED, event.getReason());
        // No further event within 200 ms and zero reconnect-delay calls show that the client gave
        // up instead of retrying.
        assertNull(recorder.events.poll(200, TimeUnit.MILLISECONDS));
        assertEquals(0, reconnectsScheduled.get());
        assertFalse(client.isOnline());
    }

    @Test(expected = TimeoutException.class)
    public void unansweredRequestTimesOut() throws Exception {
        // A handler that never replies leaves the request unanswered. It is registered before
        // login so it is in place for the session.
        server.register(SystemTimeRequestMessage.class, (session, request) -> {
        });
        login();

        // With no reply within 100 ms, sendRequest throws the expected TimeoutException.
        client.sendRequest(new SystemTimeRequestMessage(), 100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void heartbeatAnswersGiveThePingStatistics() throws Exception {
        connect(server.getPort(), "demo", ticket, 20);
        assertEquals("authorized", recorder.next());

        // Polls every 20 ms for at most 100 rounds, about two seconds, until the ping manager has
        // statistics.
        for (int i = 0; i < 100 && client.getPingManager(true).getLatestStats() == null; i++) {
            Thread.sleep(20);
        }

        assertTrue(client.getPingManager(true).getLatestStats().getPingInterval().getCount() > 0);
    }

    @Test
    public void silentServerEndsTheSessionByHeartbeatTimeout() throws Exception {
        // A plain loopback socket with a system-chosen port and backlog 1. It accepts the
        // connection but never writes anything.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            connect(silent.getLocalPort(), "demo", ticket, 20);
            // The accepted socket stays open until the event is read, so the session ends through
            // the heartbeat timeout.
            try (Socket accepted = silent.accept()) {
                DisconnectedEvent event = (DisconnectedEvent) recorder.next();
                assertEquals(DisconnectReason.HEARTBEAT_TIMEOUT, event.getReason());
            }
        }
    }

    @Test
    public void onlyTheLatestPriceIsDeliveredWhenTheListenerFallsBehind() throws Exception {
        // The latch holds the listener inside its first callback, so later prices queue up behind
        // it.
        CountDownLatch release = new CountDownLatch(1);
        BlockingQueue<CurrencyMarket> prices = new LinkedBlockingQueue<>();
        login();
        // A second listener is added after login. The original recorder also keeps receiving these
        // messages.
        client.getListeners().add(new Recorder() {
            @Override
            public void feedbackMessageReceived(ITransportClient c, ProtocolMessage message) {
                prices.add((CurrencyMarket) message);
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        server.pushToAll(price(1));
        // Price 1 arrives at once, and the listener is now blocked on the latch.
        assertEquals(1L, prices.poll(5, TimeUnit.SECONDS).getCreationTimestamp());
        server.pushToAll(price(2));
        server.pushToAll(price(3));
        // The answer comes after both prices, so they have reached the client when it is back.
        client.sendRequest(new PingRequestMessage(), 5, TimeUnit.SECONDS);

        // Once the listener is released, only price 3 is delivered. The empty 100 ms poll then
        // shows that price 2 was dropped.
        release.countDown();

        assertEquals(3L, prices.poll(5, TimeUnit.SECONDS).getCreationTimestamp());
        assertNull(prices.poll(100, TimeUnit.MILLISECONDS));
    }

    /**
     * Builds a EUR/USD market whose creation timestamp labels the price in assertions.
     */
    private static CurrencyMarket price(long time) {
        CurrencyMarket market = new CurrencyMarket();
        market.setInstrumentPrimary("EUR");
        market.setInstrumentSecondary("USD");
        market.setCreationTimestamp(time);
        return market;
    }

    /** Keeps what the listener is told: "authorized", the DisconnectedEvent or the message. */
    private static class Recorder implements ClientListener {
        /**
         * Filled by callbacks on client threads and drained by the test thread, so it is a
         * thread-safe blocking queue.
         */
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        /**
         * Waits up to five seconds and fails with "no event" on timeout, so a missing event fails
         * the test instead of hanging it.
         */
        Object next() throws InterruptedException {
            Object event = events.poll(5, TimeUnit.SECONDS);
            assertNotNull("no event", event);
            return event;
        }

        @Override
        public void authorized(ITransportClient c) {
            events.add("authorized");
        }

        @Override
        public void disconnected(ITransportClient c, DisconnectedEvent disconnectedEvent) {
            events.add(disconnectedEvent);
        }

        @Override
        public void feedbackMessageReceived(ITransportClient c, ProtocolMessage message) {
            events.add(message);
        }
    }
}
