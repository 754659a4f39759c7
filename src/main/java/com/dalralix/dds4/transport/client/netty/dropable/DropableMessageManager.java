/*
 * Keeps one DroppableMessageScheduling per message class and instrument, created on the first
 * request and returned again on every later call with the same pair.
 */
package com.dalralix.dds4.transport.client.netty.dropable;

import com.dalralix.dds4.transport.client.data.DroppableMessageScheduling;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DropableMessageManager {

    private final Map<Class<?>, Map<String, DroppableMessageScheduling>> lastScheduledDropableMessages = new ConcurrentHashMap<>();

    public DroppableMessageScheduling getDroppableScheduling(ProtocolMessage message, String instrument) {
        Class<?> clazz = message.getClass();
        // Atomic computeIfAbsent lets concurrent callers share one inner map per class; a null
        // instrument throws, since ConcurrentHashMap rejects null keys.
        Map<String, DroppableMessageScheduling> lastScheduledMessagesMap = lastScheduledDropableMessages.computeIfAbsent(clazz, c -> new ConcurrentHashMap<>());
        // for this instrument get last scheduled time
        return lastScheduledMessagesMap.computeIfAbsent(instrument, i -> new DroppableMessageScheduling());
    }

}
