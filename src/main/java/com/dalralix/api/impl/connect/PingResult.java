package com.dalralix.api.impl.connect;

/**
 * The result of pinging one server address: the round trip time in ms, or -1 when it did not
 * answer.
 */
public final class PingResult {

    private final String address;
    private final long roundTripMillis;

    public PingResult(String address, long roundTripMillis) {
        this.address = address;
        this.roundTripMillis = roundTripMillis;
    }

    public String getAddress() {
        return address;
    }

    public long getRoundTripMillis() {
        return roundTripMillis;
    }

    public boolean isReachable() {
        return roundTripMillis >= 0;
    }

    @Override
    public String toString() {
        return address + ": " + (isReachable() ? roundTripMillis + " ms" : "no answer");
    }
}
