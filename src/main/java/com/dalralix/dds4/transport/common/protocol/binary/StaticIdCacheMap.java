/*
 * HashMap-backed IIDCache that stores objects under int keys and returns null for an absent key,
 * with no eviction.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import java.util.HashMap;
import java.util.Map;

public class StaticIdCacheMap<O> implements IIDCache<O> {
    private Map<Integer, O> map = new HashMap<>();

    @Override
    public void put(final int key, final O o) {
        map.put(key, o);
    }

    @Override
    public O get(final int key) {
        return map.get(key);
    }
}
