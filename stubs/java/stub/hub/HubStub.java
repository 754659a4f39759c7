/*
 * Stand-in for the socket.io hub the gateway (com.fenvavex.gateway.EventHandler) connects to at
 * gateway.hub.url (default http://nginx:3001). It is outside the project; this small socket.io
 * server (netty-socketio, speaking the protocol of io.socket:socket.io-client 2.x) relays on
 * 127.0.0.1:
 *  - broker_cmd sent on /admin: to every socket of /broker (the gateways answer only their own
 *    broker and broker_id) and to the other sockets of /admin (an admin client sees the gateways'
 *    own requests, e.g. gateway_connected);
 *  - broker_res sent on /broker (answers and pushes, keyed by msg_id): to every socket of /admin.
 * An admin client is a socket.io client of /admin that sends broker_cmd and listens to broker_res.
 *
 * System property: stub.hub.port (default 3001).
 * Start: java -cp <classes and libraries> stub.hub.HubStub
 * and run the gateway with -Dgateway.hub.url=http://127.0.0.1:3001
 */
package stub.hub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Map;

public final class HubStub {

    public static final String PORT_PROPERTY = "stub.hub.port";

    private final SocketIOServer server;

    public HubStub(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // A restart binds the port at once, though the last run's connections are still closing.
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        SocketIONamespace broker = server.addNamespace("/broker");
        SocketIONamespace admin = server.addNamespace("/admin");
        admin.addEventListener("broker_cmd", Map.class, (client, data, ack) -> {
            broker.getBroadcastOperations().sendEvent("broker_cmd", data);
            admin.getBroadcastOperations().sendEvent("broker_cmd", client, data);
        });
        broker.addEventListener("broker_res", Map.class,
                (client, data, ack) -> admin.getBroadcastOperations().sendEvent("broker_res", data));
        server.start();
    }

    /** The port listened on (the one asked for, or the free one chosen for 0). */
    public int getPort() {
        return server.getConfiguration().getPort();
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) {
        HubStub hub = new HubStub(Integer.getInteger(PORT_PROPERTY, 3001));
        System.out.println("socket.io hub stand-in on 127.0.0.1:" + hub.getPort());
    }
}
