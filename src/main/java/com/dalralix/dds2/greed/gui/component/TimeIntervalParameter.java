/*
 * A value object that pairs an IntervalDescriptorEnum with an optional custom time range and a
 * localized display name. The constructor registers the instance with LocalizationManager. name
 * stays null until localize runs, so toString can return null before then. Ordering uses only the
 * descriptor's enum ordinal, while equals and hashCode also compare the custom bounds and the
 * name. Two parameters with the same descriptor but different ranges therefore compare as 0 yet
 * are not equal.
 */
package com.dalralix.dds2.greed.gui.component;

import com.dalralix.dds2.greed.gui.component.hdm.IntervalDescriptorEnum;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.Objects;

/**
 * Time period parameters/description holder. It can hold interval parameters
 * (for Preset intervals) or custom time range (for Custom interval).
 */
public class TimeIntervalParameter  implements Comparable<TimeIntervalParameter>, ILocalizable {
    private final IntervalDescriptorEnum intervalDescriptor;
    /**
     * Custom time period start.
     */
    private Long customFrom;
    /**
     * Custom time period end.
     */
    private Long customTo;
    private String name;

    public TimeIntervalParameter(IntervalDescriptorEnum intervalDescriptor) {
        this.intervalDescriptor = intervalDescriptor;
        LocalizationManager.addLocalizable(this);
    }

    public IntervalDescriptorEnum getIntervalDescriptor() {
        return intervalDescriptor;
    }

    public void setCustomFrom(Long customFrom) {
        this.customFrom = customFrom;
    }

    public Long getCustomFrom() {
        return customFrom;
    }

    public void setCustomTo(Long customTo) {
        this.customTo = customTo;
    }

    public Long getCustomTo() {
        return customTo;
    }

    @Override
    public void localize() {
        // The name is recomputed from the descriptor's localization key on each call.
        name = LocalizationManager.getText(intervalDescriptor.getLocalizationKey());
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(TimeIntervalParameter o) {
        // Sort order follows the declaration order of the enum constants, so reordering the
        // constants reorders sorted intervals.
        return Integer.compare(this.intervalDescriptor.ordinal(), o.intervalDescriptor.ordinal());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeIntervalParameter that = (TimeIntervalParameter) o;
        return Objects.equals(customFrom, that.customFrom) &&
            Objects.equals(customTo, that.customTo) &&
            getIntervalDescriptor() == that.getIntervalDescriptor() &&
            Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // The name takes part in the hash, so the hash value changes whenever localize assigns a
        // different name.
        return Objects.hash(customFrom, customTo, getIntervalDescriptor(), name);
    }
}
