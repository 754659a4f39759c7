package com.dalralix.dds4.transport.common.protocol.binary;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * State gathered while one message is encoded: the classes that got a new dynamic id and must be
 * announced to the peer, the handlers created for them and, in deferred mode, the stream positions
 * where a class id was written so it can be patched later.
 */
public class EncodingContext {

    private final boolean deferredMapping;
    private final Map<Short, Class<?>> classesForMapping = new LinkedHashMap<>();
    @SuppressWarnings("rawtypes")
    private final Map<Class<?>, DirectInvocationHandler> directInvocationHandlers = new LinkedHashMap<>();
    private final Map<Integer, Class> deferredClassIdPositions = new LinkedHashMap<>();

    public EncodingContext() {
        this(false);
    }

    public EncodingContext(boolean deferredMapping) {
        this.deferredMapping = deferredMapping;
    }

    public boolean isDeferredMapping() {
        return deferredMapping;
    }

    public void addClassForMapping(Short id, Class<?> clazz) {
        classesForMapping.put(id, clazz);
    }

    /**
     * Classes that got an id while encoding and are not yet known to the peer, in the order met.
     */
    public Map<Short, Class<?>> getClassesForMapping() {
        return classesForMapping;
    }

    @SuppressWarnings("rawtypes")
    public void addDirectInvocationHandler(Class<?> messageClass, DirectInvocationHandler handler) {
        directInvocationHandlers.put(messageClass, handler);
    }

    @SuppressWarnings("rawtypes")
    public Map<Class<?>, DirectInvocationHandler> getDirectInvocationHandlers() {
        return directInvocationHandlers;
    }

    public void addDeferredClassIdPosition(int position, Class clazz) {
        deferredClassIdPositions.put(position, clazz);
    }

    public Map<Integer, Class> getDeferredClassIdPositions() {
        return deferredClassIdPositions;
    }
}
