package com.dalralix.dds4.transport.client.util;

import com.dalralix.dds4.ping.StatsStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing of the server's messages inside the client, per message class: how long a message waited
 * in the client's queue before its listeners got it, and how long the listeners took. The poll
 * methods hand over what was gathered since the previous poll and start again.
 */
public class TransportSessionStats {

    private Map<Class<?>, StatsStruct> inClientQueue = new HashMap<Class<?>, StatsStruct>();
    private Map<Class<?>, StatsStruct> processing = new HashMap<Class<?>, StatsStruct>();

    /**
     * Records one delivered message.
     *
     * @param queueTime ms between its arrival and the start of its delivery
     * @param processingTime ms its listeners took
     */
    public synchronized void messageProcessed(Class<?> messageClass, long queueTime, long processingTime) {
        inClientQueue.computeIfAbsent(messageClass, c -> new StatsStruct()).add(queueTime);
        processing.computeIfAbsent(messageClass, c -> new StatsStruct()).add(processingTime);
    }

    public synchronized Map<Class<?>, StatsStruct> pollServerMsgInClientQueueStats() {
        Map<Class<?>, StatsStruct> result = inClientQueue;
        inClientQueue = new HashMap<Class<?>, StatsStruct>();
        return result;
    }

    public synchronized Map<Class<?>, StatsStruct> pollServerMsgProcessingStats() {
        Map<Class<?>, StatsStruct> result = processing;
        processing = new HashMap<Class<?>, StatsStruct>();
        return result;
    }
}
