/*
 * Holds how the ticks of a historical test are made: the period, offer side, interpolation method
 * and data loading method. A null period becomes Period.TICK and a null loading method becomes
 * ALL_TICKS, while the side and interpolation method are kept as given. Equality and hash use all
 * four values, and instances never change once built.
 */
package com.dalralix.charts.data.datacache.customticks.data;

import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.system.ITesterClient;

import java.util.Objects;

/**
 * The plain value form of {@link ICustomTicksLoadingDescriptor}.
 */
public class CustomTicksLoadingDescriptor implements ICustomTicksLoadingDescriptor {

    private final Period period;
    private final OfferSide offerSide;
    private final ITesterClient.InterpolationMethod interpolationMethod;
    private final ITesterClient.DataLoadingMethod dataLoadingMethod;

    public CustomTicksLoadingDescriptor(Period period, OfferSide offerSide,
            ITesterClient.InterpolationMethod interpolationMethod, ITesterClient.DataLoadingMethod dataLoadingMethod) {
        // Because of this default getPeriod never returns null, which lets equals call
        // period.equals without a null check.
        this.period = period == null ? Period.TICK : period;
        this.offerSide = offerSide;
        this.interpolationMethod = interpolationMethod;
        // The offer side and interpolation method are stored as passed and may stay null.
        this.dataLoadingMethod = dataLoadingMethod == null ? ITesterClient.DataLoadingMethod.ALL_TICKS : dataLoadingMethod;
    }

    @Override
    public Period getPeriod() {
        return period;
    }

    @Override
    public OfferSide getOfferSide() {
        return offerSide;
    }

    @Override
    public ITesterClient.InterpolationMethod getInterpolationMethod() {
        return interpolationMethod;
    }

    @Override
    public ITesterClient.DataLoadingMethod getDataLoadingMethod() {
        return dataLoadingMethod;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustomTicksLoadingDescriptor)) {
            return false;
        }
        CustomTicksLoadingDescriptor d = (CustomTicksLoadingDescriptor) o;
        // Only another CustomTicksLoadingDescriptor can be equal, not other implementations of the
        // interface; the side and both methods are compared by identity, so two nulls match.
        return period.equals(d.period) && offerSide == d.offerSide && interpolationMethod == d.interpolationMethod
                && dataLoadingMethod == d.dataLoadingMethod;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts the side or interpolation method being null.
        return Objects.hash(period, offerSide, interpolationMethod, dataLoadingMethod);
    }

    @Override
    public String toString() {
        // A side or interpolation method that was left null prints as "null".
        return "Ticks[" + period + ", " + offerSide + ", " + interpolationMethod + ", " + dataLoadingMethod + "]";
    }
}
