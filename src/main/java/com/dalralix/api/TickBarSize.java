/*
 * A tick count of at least 1 per bar, compared, ordered and hashed by that count only, so
 * separately built instances with the same count are equal. The preset list is built once, when
 * the class loads.
 */
package com.dalralix.api;

import java.io.Serializable;

/**
 * Number of ticks in one tick bar.
 */
public final class TickBarSize implements Comparable<TickBarSize>, Serializable {

    private static final long serialVersionUID = 1L;

    /** Sizes offered for choice: 2..10, then 20..100 by 10, then 200..1000 by 100. */
    public static final TickBarSize[] JFOREX_TRADE_BAR_SIZES = createSizes();


    private final int size;

    private TickBarSize(int size) {
        this.size = size;
    }

    private static TickBarSize[] createSizes() {
        java.util.List<TickBarSize> sizes = new java.util.ArrayList<>();
        // The step is 1 below 10, 10 below 100 and 100 after that: 2..10, 20..100 and 200..1000
        // each give 9 sizes, 27 in all, and the loop stops at 1100.
        for (int s = 2; s <= 1000; s += s < 10 ? 1 : s < 100 ? 10 : 100) {
            sizes.add(new TickBarSize(s));
        }
        return sizes.toArray(new TickBarSize[0]);
    }

    /**
     * The TickBarSize of a value.
     *
     * @throws IllegalArgumentException for a value below 1
     */
    public static TickBarSize valueOf(int size) {
        // Unlike the preset list, which starts at 2, a size of 1 is accepted here.
        if (size < 1) {
            throw new IllegalArgumentException("Invalid TickBarSize: " + size);
        }
        return new TickBarSize(size);
    }

    public int getSize() {
        return size;
    }

    @Override
    public int compareTo(TickBarSize o) {
        return Integer.compare(size, o.size);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TickBarSize && ((TickBarSize) obj).size == size;
    }

    @Override
    public int hashCode() {
        return size;
    }

    @Override
    public String toString() {
        return size + " Ticks";
    }
}
