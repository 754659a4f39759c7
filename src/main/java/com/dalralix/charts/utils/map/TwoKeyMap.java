package com.dalralix.charts.utils.map;

import com.dalralix.charts.utils.map.entry.ITwoKeyEntry;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A two key map kept as a map of maps: by the first key, then by the second. Not thread safe.
 */
public class TwoKeyMap<K1, K2, V> implements ITwoKeyMap<K1, K2, V> {

    private final Map<K1, Map<K2, V>> values = new LinkedHashMap<>();

    @Override
    public V put(K1 key1, K2 key2, V value) {
        return values.computeIfAbsent(key1, k -> new LinkedHashMap<>()).put(key2, value);
    }

    /** A snapshot of the entries; changing the map later does not change it. */
    @Override
    public Set<ITwoKeyEntry<K1, K2, V>> entrySet() {
        Set<ITwoKeyEntry<K1, K2, V>> entries = new LinkedHashSet<>();
        values.forEach((key1, byKey2) -> byKey2.forEach((key2, value) -> entries.add(new Entry<>(key1, key2, value))));
        return entries;
    }

    private static final class Entry<K1, K2, V> implements ITwoKeyEntry<K1, K2, V> {

        private final K1 key1;
        private final K2 key2;
        private final V value;

        Entry(K1 key1, K2 key2, V value) {
            this.key1 = key1;
            this.key2 = key2;
            this.value = value;
        }

        @Override
        public K1 getKey1() {
            return key1;
        }

        @Override
        public K2 getKey2() {
            return key2;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public String toString() {
            return key1 + ", " + key2 + "=" + value;
        }
    }
}
