package com.dalralix.dds4.common;

/**
 * Host and port of a transport server, as handed out by the sign-in ("host:port").
 */
public final class ServerAddress {

    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        if (host == null || host.trim().isEmpty()) {
            throw new IllegalArgumentException("Empty host");
        }
        if (port <= 0 || port > 65535) {
            throw new IllegalArgumentException("Invalid port " + port);
        }
        this.host = host.trim();
        this.port = port;
    }

    /**
     * Reads "host:port"; the port is after the last colon.
     *
     * @throws IllegalArgumentException when the text has no port or the port is not a number
     */
    public static ServerAddress parse(String hostAndPort) {
        int colon = hostAndPort == null ? -1 : hostAndPort.lastIndexOf(':');
        if (colon <= 0) {
            throw new IllegalArgumentException("Expected host:port, got " + hostAndPort);
        }
        try {
            return new ServerAddress(hostAndPort.substring(0, colon), Integer.parseInt(hostAndPort.substring(colon + 1).trim()));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid port in " + hostAndPort, e);
        }
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
