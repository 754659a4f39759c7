package com.dalralix.api;

/**
 * Told when the user moves or deletes a chart object; an event can be cancelled.
 */
public interface IChartObjectListener {

    /** The object was moved; {@link ChartObjectEvent#setNewDouble} adjusts where it ends up. */
    void moved(ChartObjectEvent e);

    /** The object is about to be deleted; {@link ChartObjectEvent#cancel()} keeps it. */
    void deleted(ChartObjectEvent e);
}
