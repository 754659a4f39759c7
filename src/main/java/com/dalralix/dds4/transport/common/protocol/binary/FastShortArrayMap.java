package com.dalralix.dds4.transport.common.protocol.binary;

/**
 * Id cache for keys in the short range, held in arrays indexed by key + 32768, so a lookup is two
 * array accesses. The 256 pages of 256 slots are allocated on first use, so a cache with a few
 * ids stays small. Keys outside the short range are rejected by put and not found by get.
 */
public class FastShortArrayMap<O> implements IIDCache<O> {

    private static final int OFFSET = -Short.MIN_VALUE;

    private final Object[][] pages = new Object[256][];

    @Override
    public void put(final int key, final O o) {
        if (key < Short.MIN_VALUE || key > Short.MAX_VALUE) {
            throw new IllegalArgumentException("Key " + key + " is out of the short range");
        }
        int index = key + OFFSET;
        Object[] page = pages[index >>> 8];
        if (page == null) {
            page = new Object[256];
            pages[index >>> 8] = page;
        }
        page[index & 0xFF] = o;
    }

    @SuppressWarnings("unchecked")
    @Override
    public O get(final int key) {
        if (key < Short.MIN_VALUE || key > Short.MAX_VALUE) {
            return null;
        }
        int index = key + OFFSET;
        Object[] page = pages[index >>> 8];
        return page == null ? null : (O) page[index & 0xFF];
    }
}
