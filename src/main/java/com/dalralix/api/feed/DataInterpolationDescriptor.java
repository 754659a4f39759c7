package com.dalralix.api.feed;

import com.dalralix.api.Instrument;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;

import java.io.Serializable;
import java.util.Objects;

/**
 * Which data price-range bars are built from where no ticks are loaded: the bars of a period
 * ({@link Period#TICK} meaning all ticks).
 */
public final class DataInterpolationDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Build from all ticks. */
    public static final DataInterpolationDescriptor ALL_TICKS = new DataInterpolationDescriptor(Period.TICK);

    private final Period interpolateFromPeriod;

    public DataInterpolationDescriptor(Period interpolateFromPeriod) {
        this.interpolateFromPeriod = Objects.requireNonNull(interpolateFromPeriod);
    }

    /**
     * The period whose data are used for an instrument and price range; this descriptor names one
     * period for all of them, so both may be null.
     */
    public Period getInterpolateFromPeriod(Instrument instrument, PriceRange priceRange) {
        return interpolateFromPeriod;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DataInterpolationDescriptor
                && ((DataInterpolationDescriptor) obj).interpolateFromPeriod.equals(interpolateFromPeriod);
    }

    @Override
    public int hashCode() {
        return interpolateFromPeriod.hashCode();
    }

    @Override
    public String toString() {
        return interpolateFromPeriod.isTickBasedPeriod() ? "AllTicks" : "From " + interpolateFromPeriod;
    }
}
