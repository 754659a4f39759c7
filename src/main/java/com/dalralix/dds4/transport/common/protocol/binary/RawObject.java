/*
 * Caches the encoded form of a message keyed by protocol version, so the same message can hold a
 * separate encoding for each version. The map is created only on the first addData call; until
 * then lookups return null or false instead of failing. Each entry pairs the encoded data with a
 * map of deferred class id positions.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds raw encoded data of a message per protocol version.
 */
public class RawObject {
    
    /** Message which has RawObjects. */
    private final BinaryProtocolMessage message;
    /** Serialized containing messages. The key is version. */
    private Map<Integer, RawData> data;

    public RawObject(BinaryProtocolMessage message) {
        this.message = message;
    }
    
    public BinaryProtocolMessage getMessage() {
        return message;
    }
    
    /**
     * Adding again for a version already present replaces the earlier entry.
     */
    public void addData(int protocolVersion, Object data, Map<Integer, Class> deferredClassIdPositions) {
        if (this.data == null) {
            this.data = new HashMap<>();
        }
        
        this.data.put(protocolVersion, new RawData(data, deferredClassIdPositions));
    }
    
    /**
     * Returns null both when nothing was ever added and when this version has no entry.
     */
    public RawData getData(int protocolVersion) {
        return data == null ? null : data.get(protocolVersion);
    }
    
    public boolean isDataExist(int protocolVersion) {
        return data != null && data.containsKey(protocolVersion);
    }
    
    /**
     * Pairs encoded data with its deferred class id positions; the private constructor means only
     * RawObject creates instances, and no setters exist.
     */
    public static class RawData {
        private Object data;
        private Map<Integer, Class> deferredClassIdPositions;
        
        private RawData(Object data, Map<Integer, Class> deferredClassIdPositions) {
            this.data = data;
            this.deferredClassIdPositions = deferredClassIdPositions;
        }
        
        public Object getData() {
            return data;
        }
        
        public Map<Integer, Class> getDeferredClassIdPositions() {
            return deferredClassIdPositions;
        }
    }
}
