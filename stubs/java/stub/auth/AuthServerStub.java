/*
 * Stand-in for the sign-in (auth) server the platform talks to over HTTP. It is outside the
 * project; this small server does its work on 127.0.0.1 for local runs and tests:
 *  - POST /auth             the three SRP-6a steps (server side: the library's SRP6ServerSession),
 *                           password and, for users with a PIN, the PIN bound to a captcha;
 *  - POST /auth/pin         whether a login needs a PIN;
 *  - POST /auth/captcha     a new captcha (id + PNG); the secure code typed for it is the user's
 *                           PIN followed by the digits shown, valid once, for 5 minutes;
 *  - POST /auth/properties  the platform properties, for a valid ticket;
 *  - POST /auth/sts         a short-lived token for reports or the chat, for a valid ticket;
 *  - GET /account/forgotten/, /account/register/demo/  the plain pages the login dialog's links open.
 * Users come from a small text file (users.txt beside this file): "login password [pin]".
 * Platform properties come from platform.properties beside this file ("key@login": "key" for that
 * login alone). The reports, wiki, news
 * search and log pages the platform opens after sign-in are PlatformPages, on the same port.
 *
 * Ticket (what the trading server stand-in checks): "login:expiryMillis:hmac" where hmac is the
 * lower-case hex HMAC-SHA256 of "login:expiryMillis" under the secret of the system property
 * stub.ticket.secret (default "local-stand-in-secret"); see verifyTicket. Remember-me tokens are
 * HMACs of login and device id under the same secret, so they survive a restart.
 *
 * System properties: stub.auth.port (default 18081), stub.auth.users, stub.auth.properties
 * (file paths), stub.ticket.secret, stub.auth.apiServer (the trading server handed out, default
 * 127.0.0.1:${stub.trading.port:-18082}).
 * Start: java -cp <classes and libraries> stub.auth.AuthServerStub
 * and run the platform with -Djnlp.login.url=http://127.0.0.1:18081/auth
 */
package stub.auth;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Exception;
import com.nimbusds.srp6.SRP6ServerSession;
import com.nimbusds.srp6.SRP6VerifierGenerator;
import com.nimbusds.srp6.XRoutine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONObject;

public final class AuthServerStub {

    public static final String PORT_PROPERTY = "stub.auth.port";
    public static final String SECRET_PROPERTY = "stub.ticket.secret";

    private static final String DIR = "stubs/java/stub/auth/";
    private static final long TICKET_TTL_MS = 12 * 3600_000L;
    private static final long CAPTCHA_TTL_MS = 5 * 60_000L;
    private static final long EXCHANGE_TTL_MS = 60_000L;

    /** Wire names of the trader account parameters. */
    private static final String LOGIN = "appello", STEP = "passus", CAPTCHA = "verbum_id", REQUEST_ID = "obsecro_id",
            DEVICE_ID = "fabrica_id", A = "publicus_pendo", M1 = "testimonium_nuntius", PIN_A = "pin_publicus_pendo",
            PIN_M1 = "pin_testimonium_nuntius", REMEMBER_ME = "memento_mei", SETTINGS = "occasus", TICKET = "licentio",
            SESSION = "sermo", SERVICE = "munus", TOKEN = "indicium", API_SERVER = "api_server",
            SRP_VERSION = "srp_versio";

    private final SRP6CryptoParams crypto = SRP6CryptoParams.getInstance(2048, "SHA-256");
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> users = new HashMap<>();
    private final Properties platformProperties = new Properties();
    private final Map<String, Exchange> exchanges = new ConcurrentHashMap<>();
    private final Map<String, String[]> captchas = new ConcurrentHashMap<>();
    private final String secret;
    private final String apiServer;
    private final HttpServer server;
    private final PlatformPages pages;

    /** One sign-in between its steps, keyed by the request id the client sends with each step. */
    private static final class Exchange {
        final long created = System.currentTimeMillis();
        String login;
        boolean known;
        String pin;
        boolean byToken;
        SRP6ServerSession password;
        SRP6ServerSession pinSession;
        boolean verified;
    }

    public AuthServerStub(int port, Path usersFile, Path propertiesFile) throws IOException {
        for (String line : Files.readAllLines(usersFile, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                users.put(fields[0], fields);
            }
        }
        try (Reader reader = Files.newBufferedReader(propertiesFile, StandardCharsets.UTF_8)) {
            platformProperties.load(reader);
        }
        secret = System.getProperty(SECRET_PROPERTY, "local-stand-in-secret");
        apiServer = System.getProperty("stub.auth.apiServer",
                "127.0.0.1:" + System.getProperty("stub.trading.port", "18082"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/auth", this::handle);
        server.createContext("/account", this::accountPage);
        pages = new PlatformPages(server);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AuthServerStub stub = new AuthServerStub(Integer.getInteger(PORT_PROPERTY, 18081),
                Paths.get(System.getProperty("stub.auth.users", DIR + "users.txt")),
                Paths.get(System.getProperty("stub.auth.properties", DIR + "platform.properties")));
        System.out.println("Auth server stand-in on http://127.0.0.1:" + stub.getPort() + "/auth");
    }

    private void handle(HttpExchange http) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            Map<String, String> params = readForm(http);
            String path = http.getRequestURI().getPath().replaceAll("/+$", "");
            switch (path) {
                case "/auth": answer = srpStep(params); break;
                case "/auth/pin": answer = pinCheck(params); break;
                case "/auth/captcha": answer = captcha(); break;
                case "/auth/properties": answer = properties(params); break;
                case "/auth/sts": answer = stsToken(params); break;
                default: throw new Refusal(404, "Not found");
            }
        } catch (Refusal r) {
            status = r.status;
            answer = new JSONObject().put("code", r.status).put("message", r.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = new JSONObject().put("code", 500).put("message", String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        http.sendResponseHeaders(status, body.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The sign-in site's pages the login dialog opens in the browser, each a plain page:
     * GET /account/forgotten/ (?reset_type=password or password_pin) and /account/register/demo/.
     */
    private void accountPage(HttpExchange http) throws IOException {
        String path = http.getRequestURI().getPath().replaceAll("/+$", "");
        String title = null;
        if (path.equals("/account/forgotten")) {
            title = "password_pin".equals(readForm(http).get("reset_type")) ? "Reset your password and PIN" : "Reset your password";
        } else if (path.equals("/account/register/demo")) {
            title = "Open a demo account";
        }
        byte[] body = ("<html><head><title>" + (title == null ? "Not found" : title) + "</title></head><body><h1>"
                + (title == null ? "Not found" : title) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        http.sendResponseHeaders(title == null ? 404 : 200, body.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(body);
        }
    }

    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private JSONObject srpStep(Map<String, String> p) throws Exception {
        exchanges.values().removeIf(e -> System.currentTimeMillis() - e.created > EXCHANGE_TTL_MS);
        String requestId = required(p, REQUEST_ID);
        switch (required(p, STEP)) {
            case "1": return step1(p, requestId);
            case "2": return step2(p, exchanges.get(requestId));
            case "3": return step3(p, exchanges.remove(requestId));
            default: throw new Refusal(400, "Unknown step");
        }
    }

    private JSONObject step1(Map<String, String> p, String requestId) throws Exception {
        Exchange exchange = new Exchange();
        exchange.login = required(p, LOGIN);
        String[] user = users.get(exchange.login);
        exchange.known = user != null;
        exchange.pin = user != null && user.length > 2 ? user[2] : null;
        // With a device id the secret is the device's remember-me token, otherwise the password.
        String deviceId = p.get(DEVICE_ID);
        exchange.byToken = deviceId != null;
        String secretWord = user == null ? null : deviceId != null ? hmac("remember-me:" + user[0] + ":" + deviceId) : user[1];
        JSONObject answer = new JSONObject().put("N", BigIntegerUtils.toHex(crypto.N))
                .put("G", BigIntegerUtils.toHex(crypto.g)).put("H", crypto.H).put(SRP_VERSION, "1");
        exchange.password = newSession();
        BigInteger salt = new BigInteger(1, generator().generateRandomSalt(16));
        // An unknown login gets a made-up B, so the answer does not tell which logins exist.
        BigInteger b = exchange.known
                ? exchange.password.step1(exchange.login, salt, generator().generateVerifier(salt, exchange.login, sha256Hex(secretWord)))
                : exchange.password.mockStep1(exchange.login, salt, BigInteger.ONE);
        answer.put("S", BigIntegerUtils.toHex(salt)).put("B", BigIntegerUtils.toHex(b));

        String captchaId = p.get(CAPTCHA);
        if (captchaId != null) {
            String[] captcha = captchas.remove(captchaId);
            if (captcha == null || System.currentTimeMillis() > Long.parseLong(captcha[1])) {
                throw new Refusal(403, "The secure code has expired, please try again");
            }
            exchange.pinSession = newSession();
            BigInteger pinSalt = new BigInteger(1, generator().generateRandomSalt(16));
            BigInteger pinB = exchange.pin != null
                    ? exchange.pinSession.step1(captchaId, pinSalt, generator().generateVerifier(pinSalt, captchaId, sha256Hex(exchange.pin + captcha[0])))
                    : exchange.pinSession.mockStep1(captchaId, pinSalt, BigInteger.ONE);
            answer.put("N_C", BigIntegerUtils.toHex(crypto.N)).put("G_C", BigIntegerUtils.toHex(crypto.g))
                    .put("H_C", crypto.H).put("S_C", BigIntegerUtils.toHex(pinSalt)).put("B_C", BigIntegerUtils.toHex(pinB));
        }
        exchanges.put(requestId, exchange);
        return answer;
    }

    private JSONObject step2(Map<String, String> p, Exchange exchange) throws Exception {
        if (exchange == null) {
            throw new Refusal(400, "Unknown or expired sign-in");
        }
        JSONObject answer = new JSONObject().put(SRP_VERSION, "1");
        try {
            answer.put("M2", BigIntegerUtils.toHex(exchange.password.step2(hex(p, A), hex(p, M1))));
        } catch (SRP6Exception e) {
            exchanges.values().remove(exchange);
            throw new Refusal(401, "Invalid user name or password");
        }
        // the device's remember-me token stands for password and PIN
        if (exchange.pin != null && exchange.pinSession == null && !exchange.byToken) {
            exchanges.values().remove(exchange);
            throw new Refusal(403, "PIN authorization is required");
        }
        if (exchange.pinSession != null) {
            try {
                answer.put("M2_C", BigIntegerUtils.toHex(exchange.pinSession.step2(hex(p, PIN_A), hex(p, PIN_M1))));
            } catch (SRP6Exception | Refusal e) {
                exchanges.values().remove(exchange);
                throw new Refusal(403, "Invalid PIN or the secure code has expired");
            }
        }
        exchange.verified = true;
        return answer;
    }

    private JSONObject step3(Map<String, String> p, Exchange exchange) throws Exception {
        if (exchange == null || !exchange.verified) {
            throw new Refusal(400, "Unknown or unverified sign-in");
        }
        JSONObject answer = new JSONObject().put(TICKET, issueTicket(exchange.login)).put(API_SERVER, apiServer)
                .put(LOGIN, exchange.login).put(SESSION, p.get(SESSION));
        if ("true".equals(p.get(REMEMBER_ME)) && p.get(DEVICE_ID) != null) {
            answer.put(TOKEN, hmac("remember-me:" + exchange.login + ":" + p.get(DEVICE_ID)));
        }
        if ("true".equals(p.get(SETTINGS))) {
            answer.put(SETTINGS, propertiesOf(exchange.login));
        }
        return answer;
    }

    private JSONObject pinCheck(Map<String, String> p) throws Refusal {
        String[] user = users.get(required(p, LOGIN));
        JSONObject answer = new JSONObject().put("checkPin", user != null && user.length > 2);
        if (platformProperties.getProperty("wlPartnerId") != null) {
            answer.put("wlPartnerId", Integer.parseInt(platformProperties.getProperty("wlPartnerId")));
        }
        return answer;
    }

    private JSONObject captcha() throws IOException {
        captchas.values().removeIf(c -> System.currentTimeMillis() > Long.parseLong(c[1]));
        String code = String.format("%04d", random.nextInt(10000));
        String id = UUID.randomUUID().toString();
        captchas.put(id, new String[] {code, String.valueOf(System.currentTimeMillis() + CAPTCHA_TTL_MS)});
        BufferedImage image = new BufferedImage(220, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 220, 60);
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 12; i++) {
            g.drawLine(random.nextInt(220), random.nextInt(60), random.nextInt(220), random.nextInt(60));
        }
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.drawString("PIN + " + code, 18, 40);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new JSONObject().put("captchaId", id).put("image", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    /**
     * The digits a live captcha shows, or null; lets an in-process test read the image's code.
     */
    public String captchaCode(String captchaId) {
        String[] captcha = captchas.get(captchaId);
        return captcha == null ? null : captcha[0];
    }

    private JSONObject properties(Map<String, String> p) throws Refusal {
        return propertiesOf(checkTicket(p));
    }

    private JSONObject stsToken(Map<String, String> p) throws Refusal {
        String login = checkTicket(p);
        String expiry = String.valueOf(System.currentTimeMillis() + 5 * 60_000L);
        String service = required(p, SERVICE);
        return new JSONObject().put("stsToken", login + ":" + service + ":" + expiry + ":" + hmac(login + ":" + service + ":" + expiry));
    }

    private JSONObject propertiesOf(String login) {
        JSONObject json = new JSONObject();
        for (String key : platformProperties.stringPropertyNames()) {
            int at = key.indexOf('@');
            if (at < 0 || key.substring(at + 1).equals(login)) {
                String name = at < 0 ? key : key.substring(0, at);
                json.put(name, PlatformPages.value(name, platformProperties.getProperty(key), login, getPort()));
            }
        }
        return json.put("login", login);
    }

    private String checkTicket(Map<String, String> p) throws Refusal {
        String login = verifyTicket(p.get(TICKET), secret);
        if (login == null || !login.equals(p.get(LOGIN))) {
            throw new Refusal(401, "Ticket is invalid or has expired");
        }
        return login;
    }

    private String issueTicket(String login) {
        String payload = login + ":" + (System.currentTimeMillis() + TICKET_TTL_MS);
        return payload + ":" + hmac(payload);
    }

    /**
     * The login a ticket was issued to, or null; with the secret of {@value #SECRET_PROPERTY}.
     * The trading server stand-in checks the tickets it is sent with this.
     */
    public static String verifyTicket(String ticket) {
        return verifyTicket(ticket, System.getProperty(SECRET_PROPERTY, "local-stand-in-secret"));
    }

    /**
     * The login a ticket was issued to, or null when the ticket is malformed, forged or expired.
     */
    public static String verifyTicket(String ticket, String secret) {
        if (ticket == null) {
            return null;
        }
        int last = ticket.lastIndexOf(':');
        int expiryStart = last > 0 ? ticket.lastIndexOf(':', last - 1) : -1;
        if (expiryStart <= 0) {
            return null;
        }
        String payload = ticket.substring(0, last);
        try {
            boolean genuine = MessageDigest.isEqual(hmac(payload, secret).getBytes(StandardCharsets.UTF_8),
                    ticket.substring(last + 1).getBytes(StandardCharsets.UTF_8));
            long expiry = Long.parseLong(ticket.substring(expiryStart + 1, last));
            return genuine && expiry > System.currentTimeMillis() ? ticket.substring(0, expiryStart) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String hmac(String text) {
        return hmac(text, secret);
    }

    private static String hmac(String text, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- SRP-6a with the platform's hex hashed routines: every number enters a hash as its hex
    // text, texts are concatenated and hashed as UTF-8 (SHA-256):
    // x = H(hex s + hexString(H(I ":" P))), u = H(hex A + hex B), M1 = H(hex A + hex B + hex S),
    // M2 = H(hex A + hex M1 + hex S). P is the lower-case hex SHA-256 of the password (or PIN).

    private SRP6ServerSession newSession() {
        SRP6ServerSession session = new SRP6ServerSession(crypto, (int) (EXCHANGE_TTL_MS / 1000));
        session.setHashedKeysRoutine((c, ctx) -> hashOfHex(c.getMessageDigestInstance(), ctx.A, ctx.B));
        session.setClientEvidenceRoutine((c, ctx) -> hashOfHex(c.getMessageDigestInstance(), ctx.A, ctx.B, ctx.S));
        session.setServerEvidenceRoutine((c, ctx) -> hashOfHex(c.getMessageDigestInstance(), ctx.A, ctx.M1, ctx.S));
        return session;
    }

    private SRP6VerifierGenerator generator() {
        SRP6VerifierGenerator generator = new SRP6VerifierGenerator(crypto);
        XRoutine x = (digest, salt, user, password) -> {
            digest.reset();
            String identityHash = toHex(digest.digest((new String(user, StandardCharsets.UTF_8) + ":"
                    + new String(password, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)));
            return hash(digest, BigIntegerUtils.toHex(BigIntegerUtils.bigIntegerFromBytes(salt)) + identityHash);
        };
        generator.setXRoutine(x);
        return generator;
    }

    private static BigInteger hashOfHex(MessageDigest digest, BigInteger... values) {
        StringBuilder text = new StringBuilder();
        for (BigInteger value : values) {
            text.append(BigIntegerUtils.toHex(value));
        }
        return hash(digest, text.toString());
    }

    private static BigInteger hash(MessageDigest digest, String text) {
        digest.reset();
        return new BigInteger(1, digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String sha256Hex(String text) throws GeneralSecurityException {
        return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // --- HTTP helpers

    private static String required(Map<String, String> p, String name) throws Refusal {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(400, "Missing parameter " + name);
        }
        return value;
    }

    private static BigInteger hex(Map<String, String> p, String name) throws Refusal {
        try {
            return BigIntegerUtils.fromHex(required(p, name));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "Bad parameter " + name);
        }
    }

    private static Map<String, String> readForm(HttpExchange http) throws IOException {
        String form;
        try (InputStream in = http.getRequestBody()) {
            form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String query = http.getRequestURI().getRawQuery();
        if (query != null) {
            form = form.isEmpty() ? query : form + "&" + query;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
