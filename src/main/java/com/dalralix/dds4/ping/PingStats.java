package com.dalralix.dds4.ping;

/**
 * Ping figures of one session over the latest pings: the round trip, the time the peer's socket
 * took to write its answer (as the peer reports it) and the time this side's socket took to write
 * the ping.
 */
public class PingStats {

    private final StatsStruct pingInterval = new StatsStruct();
    private final StatsStruct opponentSocketWriteInterval = new StatsStruct();
    private final StatsStruct initiatorSocketWriteInterval = new StatsStruct();

    /**
     * Round trip times, ms.
     */
    public StatsStruct getPingInterval() {
        return pingInterval;
    }

    /**
     * Socket write times the peer reported, ms; only the pings whose answer carried one.
     */
    public StatsStruct getOpponentSocketWriteInterval() {
        return opponentSocketWriteInterval;
    }

    /**
     * Socket write times of this side, ms.
     */
    public StatsStruct getInitiatorSocketWriteInterval() {
        return initiatorSocketWriteInterval;
    }
}
