package com.dalralix.dds4.ping;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps the latest pings of one transport session (the heartbeats and their answers) and gives
 * their statistics. Only the last {@link #WINDOW_SIZE} pings count, so one slow ping stops
 * showing once enough newer ones have come.
 */
public class PingManager {

    /** How many of the latest pings count. */
    public static final int WINDOW_SIZE = 20;

    private final Deque<long[]> pings = new ArrayDeque<long[]>();

    /**
     * Records one ping; the oldest one drops out once the window is full.
     *
     * @param pingTime round trip, ms
     * @param opponentSocketWriteTime the peer's socket write time, ms, or null when it sent none
     * @param initiatorSocketWriteTime this side's socket write time, ms
     */
    public synchronized void addPing(long pingTime, Long opponentSocketWriteTime, long initiatorSocketWriteTime) {
        if (pings.size() == WINDOW_SIZE) {
            pings.removeFirst();
        }
        pings.addLast(new long[] {pingTime, opponentSocketWriteTime == null ? -1 : opponentSocketWriteTime, initiatorSocketWriteTime});
    }

    /**
     * Statistics of the pings in the window, oldest first, or null when there are none yet.
     */
    public synchronized PingStats getLatestStats() {
        if (pings.isEmpty()) {
            return null;
        }
        PingStats stats = new PingStats();
        for (long[] ping : pings) {
            stats.getPingInterval().add(ping[0]);
            if (ping[1] >= 0) {
                stats.getOpponentSocketWriteInterval().add(ping[1]);
            }
            stats.getInitiatorSocketWriteInterval().add(ping[2]);
        }
        return stats;
    }

    /**
     * Forgets all pings, for a new session.
     */
    public synchronized void clear() {
        pings.clear();
    }
}
