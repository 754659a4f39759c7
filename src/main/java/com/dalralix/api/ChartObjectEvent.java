package com.dalralix.api;

/**
 * A change of a chart object: its value (price) before and after; a listener may change the new
 * value or cancel the change.
 */
public class ChartObjectEvent {

    private final IChartObject target;
    private final double oldDouble;
    private double newDouble;
    private boolean cancelled;

    public ChartObjectEvent(IChartObject target, double oldDouble, double newDouble) {
        this.target = target;
        this.oldDouble = oldDouble;
        this.newDouble = newDouble;
    }

    public IChartObject getTarget() {
        return target;
    }

    public double getOldDouble() {
        return oldDouble;
    }

    public double getNewDouble() {
        return newDouble;
    }

    public void setNewDouble(double newDouble) {
        this.newDouble = newDouble;
    }

    /** Asks that the change is not made. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
