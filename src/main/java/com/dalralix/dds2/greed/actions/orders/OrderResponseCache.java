package com.dalralix.dds2.greed.actions.orders;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Requests waiting for answers, by message id; safe to change while being iterated.
 */
class OrderResponseCache<K, V> {

    private final Map<K, V> map = new ConcurrentHashMap<K, V>();

    void put(K key, V value) {
        map.put(key, value);
    }

    /** Null keys are ignored. */
    void remove(K key) {
        if (key != null) {
            map.remove(key);
        }
    }

    Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }

    boolean isEmpty() {
        return map.isEmpty();
    }

    void clear() {
        map.clear();
    }
}
