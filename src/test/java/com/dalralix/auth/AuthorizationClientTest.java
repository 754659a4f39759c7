/*
 * Runs AuthorizationClient's sign-in calls over HTTP against AuthServerStub. The stub is started
 * once for the class on a free port and reads its users and platform properties from files. The
 * login URL system property points the client at the stub for the whole class and is put back when
 * the class ends. The tests cover a good password and the ticket and properties it yields, a wrong
 * password and an unknown user, a PIN user who also needs a captcha, a remember-me token tied to a
 * device id, a server with nothing listening, and the chat link builder.
 */
package com.dalralix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationClient.AuthorizationServerResponseCode;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;

/**
 * Sign-in through AuthorizationClient (SRPAuthClient and the SRP-6a routines) against the sign-in
 * server stand-in started in this process.
 */
public class AuthorizationClientTest {

    private static AuthServerStub server;
    private static String savedUrl;
    /**
     * One client per test. The unreachable-server test changes the login URL after the client is
     * built, so the tests rely on the client reading the property when it sends a request.
     */
    private final AuthorizationClient client = new AuthorizationClient("platform", "1.0");

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the stub bind any free port, which getPort reports. The file paths are
        // resolved against the working directory of the test run.
        server = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"),
                Paths.get("stubs/java/stub/auth/platform.properties"));
        // The earlier value is kept so stopServer can restore it, or clear the property if it was
        // not set.
        savedUrl = System.getProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/auth");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        if (savedUrl == null) {
            System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
        } else {
            System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, savedUrl);
        }
    }

    @Test
    public void rightPasswordGivesTicketServerAndProperties() throws Exception {
        // As the PIN test shows, the third and fourth arguments carry a captcha id and the PIN
        // followed by the captcha code. The last two carry the remember-me flag and the device id.
        AuthorizationServerResponse response = client.authenticate("demo", "demo123", null, null, "s1", null, null);

        // The server's message is the assertion text, so a failed sign-in shows why it failed.
        assertTrue(response.getMessage(), response.isOK());
        // verifyTicket returns the user name the stub issued the ticket for.
        assertEquals("demo", AuthServerStub.verifyTicket(response.getTicket()));
        assertNotNull(response.getApiServer());
        assertTrue(response.isSrp6requestWithProperties());
        assertNotNull(response.getPlatformProperties().getProperty("wlabel.platformName"));
        // The ticket from sign-in is used again to fetch all of the user's properties.
        assertEquals("demo", client.getAllProperties("demo", response.getTicket(), "s1").getProperty("login"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        AuthorizationServerResponse response = client.authenticate("demo", "wrong", null, null, "s2", null, null);

        assertFalse(response.isOK());
        assertEquals(AuthorizationServerResponseCode.AUTHENTICATION_AUTHORIZATION_ERROR, response.getResponseCode());
        assertEquals("Invalid user name or password", response.getMessage());
    }

    @Test
    public void unknownUserGetsTheSameAnswerAsAWrongPassword() {
        // An unknown name gets the same code as a wrong password, so the answer does not reveal
        // whether an account exists.
        AuthorizationServerResponse response = client.authenticate("nobody", "demo123", null, null, "s3", null, null);

        assertEquals(AuthorizationServerResponseCode.AUTHENTICATION_AUTHORIZATION_ERROR, response.getResponseCode());
    }

    @Test
    public void pinUserSignsInWithPinAndCaptchaOnly() throws Exception {
        assertTrue(client.checkIfPinRequired("pinuser").getCheckPin());
        assertFalse(client.checkIfPinRequired("demo").getCheckPin());
        // Without a captcha id and answer, the PIN user is refused even with the right password.
        assertEquals(AuthorizationServerResponseCode.WRONG_PIN_OR_CAPTCHA,
                client.authenticate("pinuser", "pinuser123", null, null, "s4", null, null).getResponseCode());

        // The first key of the returned map is used as the captcha id.
        String wrongCaptcha = client.getImageCaptcha().keySet().iterator().next();
        // The right captcha code behind a wrong PIN is still refused with the same code.
        assertEquals(AuthorizationServerResponseCode.WRONG_PIN_OR_CAPTCHA, client.authenticate("pinuser", "pinuser123",
                wrongCaptcha, "1111" + server.captchaCode(wrongCaptcha), "s4", null, null).getResponseCode());

        // A new captcha is fetched instead of reusing the one already tried.
        Map<String, ?> captcha = client.getImageCaptcha();
        String captchaId = captcha.keySet().iterator().next();
        // The answer is 2468 followed by the code the stub holds for that captcha id.
        AuthorizationServerResponse response = client.authenticate("pinuser", "pinuser123", captchaId,
                "2468" + server.captchaCode(captchaId), "s4", null, null);
        assertTrue(response.getMessage(), response.isOK());
    }

    @Test
    public void rememberMeTokenSignsInWithoutThePassword() {
        // A random device id, so the token is tied to this test's device only.
        String deviceId = UUID.randomUUID().toString();
        String token = client.authenticate("trader", "trader123", null, null, "s5", true, deviceId).getRememberMeToken();
        assertNotNull(token);

        assertTrue(client.authenticateWithToken("trader", token, deviceId, "s6").isOK());
        // The same token sent with a different device id is refused.
        assertEquals(AuthorizationServerResponseCode.AUTHENTICATION_AUTHORIZATION_ERROR,
                client.authenticateWithToken("trader", token, "another-device", "s7").getResponseCode());
    }

    @Test
    public void serverThatIsNotThereGivesAnIoError() throws Exception {
        // Binding port 0 and closing the socket leaves a port number with nothing listening on it,
        // so the connection fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String url = System.getProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/auth");
        try {
            assertEquals(AuthorizationServerResponseCode.ERROR_IO,
                    client.authenticate("demo", "demo123", null, null, "s8", null, null).getResponseCode());
        } finally {
            // Puts the stub's URL back so later tests in this class still reach the server.
            System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, url);
        }
    }

    @Test
    public void chatLinkKeepsTheChannelAnchorLast() {
        // The token is URL-encoded, so + becomes %2B. The mode is added as a second query
        // parameter, and the #channel fragment stays at the very end.
        assertEquals("http://chat.local/room?sts_token=t%2B1&mode=3#channel",
                client.getChatURL("http://chat.local/room#channel", "t+1", "3"));
    }
}
