package com.dalralix.charts.drawings;

/**
 * A (time, value) point of a free-hand drawing; the time may be scaled by the drawing.
 */
class ValuePoint {

    long time;
    double value;

    /** A point not placed yet. */
    ValuePoint() {
        this(ChartObject.NO_TIME, Double.NaN);
    }

    ValuePoint(long time, double value) {
        this.time = time;
        this.value = value;
    }

    /** Whether the point has been placed: a time and a price. */
    boolean isValid() {
        return time != ChartObject.NO_TIME && !Double.isNaN(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValuePoint && ((ValuePoint) o).time == time && ((ValuePoint) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(time) * 31 + Double.hashCode(value);
    }
}
