package com.dalralix.dds4.transport.common.protocol.binary;

/**
 * Id cache for keys in the short range, held in a flat array indexed by key + 32768, so a lookup
 * is a single array access. Keys outside the short range are rejected.
 */
public class FastShortArrayMap<O> implements IIDCache<O> {

    private static final int OFFSET = -Short.MIN_VALUE;

    private final Object[] values = new Object[1 << 16];

    @Override
    public void put(final int key, final O o) {
        values[index(key)] = o;
    }

    @SuppressWarnings("unchecked")
    @Override
    public O get(final int key) {
        if (key < Short.MIN_VALUE || key > Short.MAX_VALUE) {
            return null;
        }
        return (O) values[key + OFFSET];
    }

    private static int index(int key) {
        if (key < Short.MIN_VALUE || key > Short.MAX_VALUE) {
            throw new IllegalArgumentException("Key " + key + " is out of the short range");
        }
        return key + OFFSET;
    }
}
