package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.api.Period;

import java.util.Objects;

/**
 * A period offered by the tester's period combo box; equal when the periods are.
 */
public class TesterPeriod {

    private final Period period;

    public TesterPeriod(Period period) {
        this.period = period;
    }

    public Period getPeriod() {
        return period;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TesterPeriod && Objects.equals(period, ((TesterPeriod) o).period);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(period);
    }

    @Override
    public String toString() {
        return String.valueOf(period);
    }
}
