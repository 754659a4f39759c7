// Stand-in for the platform deploy web server that DeployDialog (com.dalralix.dmanager.test) talks to.
// It keeps the current platform version of each environment in memory: GET .../<env>/version answers
// with the currentPlatformVersion header, GET .../<env>/deploy?version=V&updateOnStartup=B records V.
package stub.dmanager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deploy server stand-in on 127.0.0.1, port from -Ddmanager.deployServer.port (default 8096, 0 for
 * any free port). Arguments give the starting versions as env=version pairs, e.g. "demo_3=3.6.7".
 * The path before the environment is free, so DeployDialog's base URL
 * http://127.0.0.1:8096/platform.example works as is.
 */
public class DeployServerStandIn {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeployServerStandIn.class);

    public static final String PORT_PROPERTY = "dmanager.deployServer.port";
    public static final String CURRENT_PLATFORM_VERSION_HEADER = "currentPlatformVersion";

    private final Map<String, String> currentVersions = new ConcurrentHashMap<>();
    private final List<String> deployLog = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public DeployServerStandIn(int port, Map<String, String> startVersions) throws IOException {
        currentVersions.putAll(startVersions);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> startVersions = new LinkedHashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq <= 0) {
                throw new IllegalArgumentException("Expected env=version, got: " + arg);
            }
            startVersions.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        DeployServerStandIn standIn = new DeployServerStandIn(Integer.getInteger(PORT_PROPERTY, 8096), startVersions);
        standIn.start();
        LOGGER.info("Deploy server stand-in on http://127.0.0.1:{}/platform.example, versions {}", standIn.getPort(), startVersions);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The current version of an environment (e.g. "demo_3"), null when none was set or deployed.
     */
    public String getCurrentVersion(String environment) {
        return currentVersions.get(environment);
    }

    /**
     * Every accepted deploy in arrival order, as "env version updateOnStartup".
     */
    public List<String> getDeployLog() {
        synchronized (deployLog) {
            return new ArrayList<>(deployLog);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "only GET is served", true);
                return;
            }
            String[] segments = exchange.getRequestURI().getPath().split("/");
            if (segments.length < 3) {
                reply(exchange, 404, "expected .../<env>/version or .../<env>/deploy", true);
                return;
            }
            String environment = segments[segments.length - 2];
            String action = segments[segments.length - 1];
            if ("version".equals(action)) {
                String version = currentVersions.get(environment);
                if (version == null) {
                    reply(exchange, 404, "no version is deployed on " + environment, true);
                    return;
                }
                exchange.getResponseHeaders().set(CURRENT_PLATFORM_VERSION_HEADER, version);
                reply(exchange, 200, version, false);
            } else if ("deploy".equals(action)) {
                deploy(exchange, environment);
            } else {
                reply(exchange, 404, "unknown action " + action, true);
            }
        } finally {
            exchange.close();
        }
    }

    private void deploy(HttpExchange exchange, String environment) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String version = query.getOrDefault("version", "").trim();
        String updateOnStartup = query.getOrDefault("updateOnStartup", "");
        if (version.isEmpty() || !version.matches("[0-9A-Za-z._-]+")) {
            reply(exchange, 400, "bad version: '" + version + "'", true);
            return;
        }
        if (!"true".equals(updateOnStartup) && !"false".equals(updateOnStartup)) {
            reply(exchange, 400, "updateOnStartup must be true or false, got '" + updateOnStartup + "'", true);
            return;
        }
        currentVersions.put(environment, version);
        deployLog.add(environment + " " + version + " " + updateOnStartup);
        LOGGER.info("Deployed {} on {} (updateOnStartup={})", version, environment, updateOnStartup);
        reply(exchange, 200, version + " is deployed on " + environment, false);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> result = new LinkedHashMap<>();
        if (rawQuery == null) {
            return result;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    /**
     * Errors carry their text in the detailError header as well, which DeployDialog logs.
     */
    private static void reply(HttpExchange exchange, int code, String text, boolean error) throws IOException {
        if (error) {
            exchange.getResponseHeaders().set("detailError", text);
        }
        byte[] body = (text + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
