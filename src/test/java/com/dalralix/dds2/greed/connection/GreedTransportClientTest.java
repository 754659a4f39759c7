/*
 * Tests the platform's transport client against a sign-in server stub and a trading server stub
 * running in this JVM. The class signs in once, storing the response and login name in the
 * process-wide GreedContext. GreedTransportClient.getInstance needs both to connect. Each test
 * passes a Recorder whose callbacks feed a blocking queue, then polls that queue with timeouts to
 * see events arriving from the transport. The class teardown clears the context and properties and
 * stops both servers, so later test classes start signed out.
 */
package com.dalralix.dds2.greed.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.ISendMessageResponse;
import com.dalralix.dds2.greed.actions.orders.OrderSentListener;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.PingRequestMessage;
import com.dalralix.dds4.transport.msg.system.PingResponseMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.dds4.transport.msg.system.SystemTimeRequestMessage;

import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * The platform's transport after a sign-in: the sign-in stand-in hands out the ticket and the
 * address of the trading server stand-in, both in this process.
 */
public class GreedTransportClientTest {

    private static TradingServerStub trading;
    private static AuthServerStub auth;

    @BeforeClass
    public static void signIn() throws Exception {
        // The trading stub's actual port is read back with getPort and published as a system
        // property before anything connects.
        trading = new TradingServerStub(0, 10000);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        // Points AuthorizationClient at the auth stub instead of a real sign-in server; it must be
        // set before authenticate is called.
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        AuthorizationServerResponse response = new AuthorizationClient("platform", "1.0").authenticate("demo", "demo123", null, null, "g1", null, null);
        // The server's message is used as the failure text, so a refused sign-in shows its reason.
        assertTrue(response.getMessage(), response.isOK());
        // getInstance reads this response from GreedContext; noTransportWithoutSignIn shows that
        // without it no transport is created.
        GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, response);
        GreedContext.put(GreedContext.LOGIN_NAME, "demo");
    }

    @AfterClass
    public static void stopServers() {
        // GreedContext outlives this class, so the sign-in is removed before the stubs stop.
        GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, null);
        GreedContext.put(GreedContext.LOGIN_NAME, null);
        System.clearProperty(TradingServerStub.PORT_PROPERTY);
        System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
        auth.stop();
        trading.stop();
    }

    @Test
    public void connectsAfterSignInAndGetsThePingAnswerAsFeedback() throws Exception {
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        GreedTransportClient client = GreedTransportClient.getInstance(new Recorder(events));
        try {
            // The client must report authorization within 5 seconds; poll returns null on timeout,
            // which fails the equality.
            assertEquals("authorized", events.poll(5, TimeUnit.SECONDS));
            PingRequestMessage ping = new PingRequestMessage();
            ping.setRequestId("ping-1");

            // The request's own result only says it was accepted; the ping answer arrives
            // separately as a feedback message.
            assertTrue(client.controlRequest(ping).isOk());

            Object answer = events.poll(5, TimeUnit.SECONDS);
            // The queue's content is the failure text, so a disconnect event or an unexpected
            // message is visible.
            assertTrue(String.valueOf(answer), answer instanceof PingResponseMessage);
            assertEquals("ping-1", ((PingResponseMessage) answer).getRequestId());
            assertNotNull(client.getSessionId());
        } finally {
            // Terminating in finally keeps a failed test from leaving a live connection behind for
            // the next getInstance.
            client.terminate();
        }
        assertTrue(client.isTerminated());
    }

    @Test
    public void refusedControlRequestGivesTheServersReason() throws Exception {
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        GreedTransportClient client = GreedTransportClient.getInstance(new Recorder(events));
        try {
            assertEquals("authorized", events.poll(5, TimeUnit.SECONDS));
            // Records whether the request went out, independently of the server's answer.
            OrderSentListener sent = new OrderSentListener(null);

            ISendMessageResponse response = client.controlRequest(new SystemTimeRequestMessage(), sent);

            // A refusal is reported through the returned response, with the server's reason text,
            // while the listener still records the message as sent.
            assertFalse(response.isOk());
            assertEquals("Unsupported message SystemTimeRequestMessage", response.getReason());
            assertTrue(sent.isSent());
            // Nothing may reach the feedback callbacks: the refusal is carried only by the
            // response.
            assertNull(events.poll(100, TimeUnit.MILLISECONDS));
        } finally {
            client.terminate();
        }
    }

    @Test(expected = IllegalStateException.class)
    public void noTransportWithoutSignIn() {
        // The sign-in is saved and restored in finally so the other tests still find it, whatever
        // order JUnit runs them in.
        AuthorizationServerResponse signIn = GreedContext.get(GreedContext.AUTHORIZATION_RESPONSE);
        GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, null);
        try {
            // Must throw IllegalStateException while no authorization response is stored; that
            // exception is the expected outcome.
            GreedTransportClient.getInstance(null);
        } finally {
            GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, signIn);
        }
    }

    /** Keeps what the listener is told: "authorized", the DisconnectedEvent or the message. */
    private static final class Recorder implements ClientListener {
        /**
         * LinkedBlockingQueue is thread-safe, so the callbacks can add from the transport's
         * threads while the test thread polls.
         */
        private final BlockingQueue<Object> events;

        Recorder(BlockingQueue<Object> events) {
            this.events = events;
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
