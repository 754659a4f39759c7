package com.dalralix.api;

import java.io.Serializable;

/**
 * Size of a price-aggregated bar (range bar, renko brick, point-and-figure box, kagi step) in pips.
 */
public final class PriceRange implements Comparable<PriceRange>, Serializable {

    private static final long serialVersionUID = 1L;

    /** Largest pip count a price range may have. */
    public static final int MAXIMAL_PIP_COUNT = 10000;

    private final int pipCount;

    private PriceRange(int pipCount) {
        this.pipCount = pipCount;
    }

    /**
     * The PriceRange of a value.
     *
     * @throws IllegalArgumentException for a value below 1 or above MAXIMAL_PIP_COUNT
     */
    public static PriceRange valueOf(int pipCount) {
        if (pipCount < 1 || pipCount > MAXIMAL_PIP_COUNT) {
            throw new IllegalArgumentException("Invalid PriceRange: " + pipCount);
        }
        return new PriceRange(pipCount);
    }

    public int getPipCount() {
        return pipCount;
    }

    @Override
    public int compareTo(PriceRange o) {
        return Integer.compare(pipCount, o.pipCount);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PriceRange && ((PriceRange) obj).pipCount == pipCount;
    }

    @Override
    public int hashCode() {
        return pipCount;
    }

    @Override
    public String toString() {
        return pipCount + (pipCount == 1 ? " Pip" : " Pips");
    }
}
