/*
 * Holds the time range choice of a test run as an immutable serializable value: a preset name, a
 * flag telling whether a range was selected, and optional from and to dates as nullable Long
 * values. The nested Builder collects them and build() freezes them, and equality and hash code
 * cover all four.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester.settings;

import java.io.Serializable;
import java.util.Objects;

/**
 * The tester's time range: the chosen preset (its name) or custom dates, and whether a
 * range was chosen at all.
 */
public final class RangeSettingsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String range;
    private final boolean rangeSelected;
    /**
     * Boxed so that an unset date stays null instead of 0. Objects.equals treats two null dates as
     * equal.
     */
    private final Long fromDate;
    private final Long toDate;

    private RangeSettingsBean(Builder builder) {
        this.range = builder.range;
        this.rangeSelected = builder.rangeSelected;
        this.fromDate = builder.fromDate;
        this.toDate = builder.toDate;
    }

    public String getRange() {
        return range;
    }

    public boolean isRangeSelected() {
        return rangeSelected;
    }

    public Long getFromDate() {
        return fromDate;
    }

    public Long getToDate() {
        return toDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RangeSettingsBean)) {
            return false;
        }
        RangeSettingsBean other = (RangeSettingsBean) o;
        return Objects.equals(range, other.range)
                && Objects.equals(rangeSelected, other.rangeSelected)
                && Objects.equals(fromDate, other.fromDate)
                && Objects.equals(toDate, other.toDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(range, rangeSelected, fromDate, toDate);
    }

    /** Builds the bean; unset values keep the defaults shown. */
    public static class Builder {
        /**
         * All four start unset: a fresh builder yields a null name, a false flag and null dates.
         */
        private String range;
        private boolean rangeSelected;
        private Long fromDate;
        private Long toDate;

        public Builder withRange(String range) {
            this.range = range;
            return this;
        }

        public Builder withRangeSelectedFlag(boolean rangeSelected) {
            this.rangeSelected = rangeSelected;
            return this;
        }

        public Builder withFromDate(Long fromDate) {
            this.fromDate = fromDate;
            return this;
        }

        public Builder withToDate(Long toDate) {
            this.toDate = toDate;
            return this;
        }

        /**
         * Values are stored as given, with no check between the flag, the name and the dates, nor
         * of the date order.
         */
        public RangeSettingsBean build() {
            return new RangeSettingsBean(this);
        }
    }
}
