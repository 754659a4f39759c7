package com.dalralix.charts.utils.map;

import com.dalralix.charts.utils.map.entry.ITwoKeyEntry;

import java.util.Set;

/**
 * A map whose values are found by a pair of keys.
 *
 * @param <K1> the first key
 * @param <K2> the second key
 * @param <V> the value
 */
public interface ITwoKeyMap<K1, K2, V> {

    /** Keeps the value under the pair of keys; the value kept there before, or null. */
    V put(K1 key1, K2 key2, V value);

    /** The entries, in the order their key pairs were first put. */
    Set<ITwoKeyEntry<K1, K2, V>> entrySet();
}
