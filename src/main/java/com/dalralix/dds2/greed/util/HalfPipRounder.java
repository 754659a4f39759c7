package com.dalralix.dds2.greed.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Steps prices on the half-pip grid (0.00005 for a pip of 0.0001).
 */
public final class HalfPipRounder {

    private HalfPipRounder() {
    }

    /**
     * One half-pip step from the value in the direction (positive up, negative down, 0 only
     * snaps to the grid). A value between grid points first goes to the next point in the
     * direction. In natural mode (prices that can't be negative) a step below zero gives the
     * minimum.
     *
     * @return the new price, null for a null value
     */
    public static BigDecimal adjustPrice(BigDecimal value, int direction, double pipValue, BigDecimal minimum, boolean natural) {
        if (value == null) {
            return null;
        }
        BigDecimal step = BigDecimal.valueOf(pipValue).divide(BigDecimal.valueOf(2));
        BigDecimal steps = value.divide(step, 0, RoundingMode.DOWN);
        BigDecimal onGrid = steps.multiply(step);
        BigDecimal result;
        if (onGrid.compareTo(value) == 0) {
            result = value.add(step.multiply(BigDecimal.valueOf(Integer.signum(direction))));
        } else if (direction > 0) {
            result = value.signum() >= 0 ? onGrid.add(step) : onGrid;
        } else if (direction < 0) {
            result = value.signum() >= 0 ? onGrid : onGrid.subtract(step);
        } else {
            result = value.divide(step, 0, RoundingMode.HALF_UP).multiply(step);
        }
        if (natural && result.signum() < 0) {
            return minimum;
        }
        return result.setScale(Math.max(step.stripTrailingZeros().scale(), 0), RoundingMode.HALF_UP);
    }
}
