/*
 * Tests NewRemoteLogSendingUtils.sendData against a JDK HttpServer on a free local port. The
 * server stores the posted body in received and answers with whatever JSON the current test put in
 * answer, so each test sets answer before calling sendData. The checks cover three cases: a full
 * success, a partial failure with per-message errors keyed by message id, and a service that
 * cannot be reached.
 */
package com.dalralix.dds2.greed.remotelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Posting a batch to the activity log service and reading its answer.
 */
public class NewRemoteLogSendingUtilsTest {

    private HttpServer server;
    /**
     * Atomic references, because the handler runs on the server's own thread while the test thread
     * sets and reads them.
     */
    private final AtomicReference<String> answer = new AtomicReference<String>();
    private final AtomicReference<String> received = new AtomicReference<String>();
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back below to build the URL; a backlog
        // of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            received.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            // The response length is set to the exact body length, so the client reads a
            // fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void acceptedBatch() {
        answer.set("{\"message\":\"OK\"}");

        ActivityLogServerResponse response = NewRemoteLogSendingUtils.sendData(url, "SERVER_TYPE=platform&DATA=%5B%5D", "");

        assertTrue(response.allMessagesSuccesfullySent());
        // The server must receive the form-encoded body byte for byte as passed in.
        assertEquals("SERVER_TYPE=platform&DATA=%5B%5D", received.get());
    }

    @Test
    public void refusedMessagesAreListedById() {
        // The error entry's message_id becomes the key into getActivityLogErrorEntries, and its
        // code is kept as the string "3".
        answer.set("{\"message\":\"HAVE ERRORS\",\"errors\":[{\"message_id\":\"m-2\",\"code\":\"3\",\"error\":\"bad\"}]}");

        ActivityLogServerResponse response = NewRemoteLogSendingUtils.sendData(url, "DATA=x", "");

        assertFalse(response.allMessagesSuccesfullySent());
        assertTrue(response.someMessagesNotSent());
        assertEquals("3", response.getActivityLogErrorEntries().get("m-2").getCode());
    }

    @Test
    public void unreachableServiceCountsAsNotSent() {
        // With the server stopped the request cannot connect. The response then reports neither
        // full success nor a partial failure, which keeps it apart from the case where the service
        // answered with errors.
        server.stop(0);

        ActivityLogServerResponse response = NewRemoteLogSendingUtils.sendData(url, "DATA=x", "");

        assertFalse(response.allMessagesSuccesfullySent());
        assertFalse(response.someMessagesNotSent());
    }
}
