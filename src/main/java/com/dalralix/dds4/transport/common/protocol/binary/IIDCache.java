package com.dalralix.dds4.transport.common.protocol.binary;

/**
 * Lookup of values by numeric id (class ids, field ids).
 */
public interface IIDCache<O> {

    void put(int key, O o);

    /**
     * @return the value stored under key, or null
     */
    O get(int key);
}
