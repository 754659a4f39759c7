// Stand-in for the platform update web server that the download manager (com.dalralix.dmanager)
// polls: it serves a folder of main JNLPs, libs JNLPs, jars and their .md5 files over HTTP (GET and
// HEAD), replacing "$$codebase" in .jnlp files by the URL of the requested file's folder, as a JNLP
// download servlet does.
package stub.dmanager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Update server stand-in on 127.0.0.1, port from -Ddmanager.updateServer.port (default 8097, 0 for
 * any free port), serving the folder given as the first argument. When that folder does not exist
 * yet, a sample platform of version -Ddmanager.updateServer.sampleVersion (default 1.3) is written
 * into it for demo_3 and live_3 first: jforex_3.jnlp, libs_3.jnlp, two jars and their .md5 files.
 * The main JNLPs are then at http://127.0.0.1:PORT/demo_3/jforex_3.jnlp and .../live_3/jforex_3.jnlp.
 */
public class UpdateServerStandIn {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateServerStandIn.class);

    public static final String PORT_PROPERTY = "dmanager.updateServer.port";
    public static final String SAMPLE_VERSION_PROPERTY = "dmanager.updateServer.sampleVersion";
    public static final String MAIN_JNLP = "jforex_3.jnlp";
    public static final String LIBS_JNLP = "libs_3.jnlp";
    private static final String CODEBASE_TOKEN = "$$codebase";

    private final Path root;
    private final HttpServer server;

    public UpdateServerStandIn(Path root, int port) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            throw new IllegalArgumentException("Usage: UpdateServerStandIn <folder to serve>");
        }
        Path folder = Paths.get(args[0]);
        if (!Files.exists(folder)) {
            String version = System.getProperty(SAMPLE_VERSION_PROPERTY, "1.3");
            writeSamplePlatform(folder.resolve("demo_3"), "demo", version);
            writeSamplePlatform(folder.resolve("live_3"), "live", version);
            LOGGER.info("Wrote a sample platform {} into {}", version, folder.toAbsolutePath());
        }
        UpdateServerStandIn standIn = new UpdateServerStandIn(folder, Integer.getInteger(PORT_PROPERTY, 8097));
        standIn.start();
        LOGGER.info("Update server stand-in on http://127.0.0.1:{}/ serving {}", standIn.getPort(), standIn.root);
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
     * Writes one environment's platform into a folder: a main JNLP naming the environment and the
     * version and pointing at the libs JNLP, a libs JNLP listing two small jars, the jars and a
     * .md5 file (lower-case hex) beside each jar.
     */
    public static void writeSamplePlatform(Path folder, String environment, String version) throws IOException {
        Files.createDirectories(folder);
        String[] jars = {"platform-core-" + version + ".jar", "platform-ui-" + version + ".jar"};
        StringBuilder jarElements = new StringBuilder();
        for (String jar : jars) {
            byte[] bytes = sampleJar(jar, environment, version);
            Files.write(folder.resolve(jar), bytes);
            Files.write(folder.resolve(jar + ".md5"), (md5(bytes) + "\n").getBytes(StandardCharsets.US_ASCII));
            jarElements.append("    <jar href=\"").append(jar).append("\"/>\n");
        }
        String mainJnlp = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<jnlp spec=\"1.0+\" codebase=\"" + CODEBASE_TOKEN + "\" href=\"" + MAIN_JNLP + "\">\n"
                + "  <information><title>Platform " + environment + "</title></information>\n"
                + "  <resources>\n"
                + "    <property name=\"jnlp.client.mode\" value=\"" + environment + "\"/>\n"
                + "    <property name=\"jnlp.client.version\" value=\"" + version + "\"/>\n"
                + "    <extension name=\"AppFramework\" href=\"" + CODEBASE_TOKEN + LIBS_JNLP + "\"/>\n"
                + "  </resources>\n"
                + "</jnlp>\n";
        String libsJnlp = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<jnlp spec=\"1.0+\" codebase=\"" + CODEBASE_TOKEN + "\" version=\"" + version + "\">\n"
                + "  <resources>\n" + jarElements + "  </resources>\n"
                + "  <component-desc/>\n"
                + "</jnlp>\n";
        Files.write(folder.resolve(MAIN_JNLP), mainJnlp.getBytes(StandardCharsets.UTF_8));
        Files.write(folder.resolve(LIBS_JNLP), libsJnlp.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] sampleJar(String name, String environment, String version) throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(out, manifest)) {
            jar.putNextEntry(new JarEntry("info.txt"));
            jar.write((name + " " + environment + " " + version + "\n").getBytes(StandardCharsets.UTF_8));
            jar.closeEntry();
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            boolean head = "HEAD".equals(method);
            if (!head && !"GET".equals(method)) {
                send(exchange, 405, "only GET and HEAD are served\n".getBytes(StandardCharsets.UTF_8), false);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Path file = root.resolve(path.substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                send(exchange, 404, ("not found: " + path + "\n").getBytes(StandardCharsets.UTF_8), head);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            if (path.endsWith(".jnlp")) {
                String codebase = "http://127.0.0.1:" + getPort() + path.substring(0, path.lastIndexOf('/') + 1);
                body = new String(body, StandardCharsets.UTF_8).replace(CODEBASE_TOKEN, codebase).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(path));
            send(exchange, 200, body, head);
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".jnlp")) {
            return "application/x-java-jnlp-file";
        }
        if (path.endsWith(".jar")) {
            return "application/java-archive";
        }
        return "text/plain";
    }

    /**
     * A HEAD answer carries the Content-Length of the body a GET would send, and no body.
     */
    private static void send(HttpExchange exchange, int code, byte[] body, boolean head) throws IOException {
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
