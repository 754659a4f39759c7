/*
 * Starts a sign-in server and a trading server once for the class and points the client at them
 * through system properties. Each test builds a new client with a one-second wait for account
 * information and reads its logins from the events its system listener queues. A login reports
 * connect true only after the trading server pushes the account and its packed account
 * information. Without them, or with wrong captcha digits, it reports connect false. After each
 * test every trading session is ended, and the test waits for the sessions to go.
 */
package com.dalralix.api.impl.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalralix.api.JFException;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.system.ISystemListener;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds4.transport.common.mina.DisconnectReason;
import com.dalralix.dds4.transport.msg.system.DisconnectHint;

import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * The client's login against the sign-in and trading server stand-ins: the PIN and captcha
 * branch, the account information that ends a login, and the session's end.
 */
public class ClientImplTest {

    private static final String JNLP = "http://127.0.0.1/live_3/platform.jnlp";

    private static AuthServerStub auth;
    private static TradingServerStub trading;

    /**
     * Filled by the listener and read with a timed poll, so a test waits up to five seconds for a
     * late event instead of failing at once.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private ClientImpl client;

    @BeforeClass
    public static void startServers() throws Exception {
        // The port passed is 0, and the actual one is read back with getPort and published through
        // the property.
        trading = new TradingServerStub(0, 10000);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"),
                Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
    }

    @AfterClass
    public static void stopServers() {
        System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
        System.clearProperty(TradingServerStub.PORT_PROPERTY);
        auth.stop();
        trading.stop();
    }

    @Before
    public void newClient() {
        // The property is set only while the client is constructed, so this client gets the
        // one-second account-information wait and no setting is left for other code.
        System.setProperty(ClientImpl.ACCOUNT_INFO_TIMEOUT_PROPERTY, "1000");
        client = new ClientImpl();
        System.clearProperty(ClientImpl.ACCOUNT_INFO_TIMEOUT_PROPERTY);
        client.setSystemListener(new ISystemListener() {
            @Override
            public void onStart(long processId) {
                events.add("start");
            }

            @Override
            public void onStop(long processId) {
                events.add("stop");
            }

            @Override
            public void onConnect() {
                // Recording isConnected with each event shows the state the client reports at that
                // moment.
                events.add("connect " + client.isConnected());
            }

            @Override
            public void onDisconnect() {
                events.add("disconnect " + client.isConnected());
            }
        });
    }

    @After
    public void endSessions() throws InterruptedException {
        // Ends each open session with a lost-connection, reconnect hint, then waits up to 500 × 10
        // ms = 5 s for the server to list none.
        for (TradingServerStub.Session session : trading.getSessions()) {
            session.disconnect(DisconnectReason.CONNECTION_LOST, DisconnectHint.RECONNECT);
        }
        // gone before the next test looks for its own session, so nothing is pushed to an old one
        for (int i = 0; i < 500 && !trading.getSessions().isEmpty(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void pinUserSignsInWithThePinAndTheCaptchaDigitsAndHearsTheSessionEnd() throws Exception {
        // The captcha is fetched first because that sets client.captchaId, whose code the sign-in
        // server gives the test. The last argument is the PIN 2468 followed by that code.
        assertNotNull(client.getCaptchaImage(JNLP));
        client.connect(JNLP, "pinuser", "pinuser123", "2468" + auth.captchaCode(client.captchaId));
        sendAccountInformation();
        // The login completes only once the account information arrives, so connect true comes
        // after it.
        assertEquals("connect true", events.poll(5, TimeUnit.SECONDS));

        trading.getSessions().iterator().next().disconnect(DisconnectReason.CONNECTION_LOST, DisconnectHint.RECONNECT);
        // When the server drops the session, the client reports the disconnect with isConnected
        // already false.
        assertEquals("disconnect false", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void wrongCaptchaDigitsFailTheLogin() throws Exception {
        client.getCaptchaImage(JNLP);
        // x instead of the captcha code makes the sign-in fail, which is reported as connect
        // false.
        client.connect(JNLP, "pinuser", "pinuser123", "2468" + "x");
        assertEquals("connect false", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void loginWithoutAccountInformationFails() throws Exception {
        // No account information is pushed, so the session opens on the trading server but the
        // one-second wait runs out and the login is reported as failed.
        client.connect(JNLP, "demo", "demo123");
        for (int i = 0; i < 500 && trading.getSessions().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertFalse(trading.getSessions().isEmpty());
        assertEquals("connect false", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void malformedJnlpUrlOrASecondLoginIsRefusedAtOnce() throws Exception {
        try {
            // Text that is not a URL fails right away with a JFException.
            client.connect("no url", "demo", "demo123");
            fail();
        } catch (JFException expected) {
            // refused before anything was sent
        }
        client.connect(JNLP, "demo", "demo123");
        try {
            // While the first login is under way, a second call throws a JFException whose message
            // contains "already".
            client.connect(JNLP, "demo", "demo123");
            fail();
        } catch (JFException expected) {
            assertTrue(expected.getMessage().contains("already"));
        }
        sendAccountInformation();
        assertEquals("connect true", events.poll(5, TimeUnit.SECONDS));
    }

    /** The trading server's part once the session is logged in: the account, and its orders (none). */
    private static void sendAccountInformation() throws InterruptedException {
        // Waits up to five seconds for the client's session, because pushToAll sends to the
        // sessions the server has. It then pushes the account with its currency, followed by the
        // packed account information.
        for (int i = 0; i < 500 && trading.getSessions().isEmpty(); i++) {
            Thread.sleep(10);
        }
        AccountInfoMessageInit account = new AccountInfoMessageInit();
        account.setCurrency("EUR");
        trading.pushToAll(account);
        trading.pushToAll(new PackedAccountInfoMessage());
    }
}
