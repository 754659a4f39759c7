package com.dalralix.charts.utils.map.entry;

/**
 * An entry of a two key map: the pair of keys and the value.
 */
public interface ITwoKeyEntry<K1, K2, V> {

    K1 getKey1();

    K2 getKey2();

    V getValue();
}
