/*
 * Callback contract for widgets that follow changes made by another widget in their group. Every
 * call carries the group and the id of the widget that made the change, so an implementation can
 * compare both with its own before reacting.
 */
package com.dalralix.dds2.greed.gui.docking.group;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.charts.data.datacache.JForexPeriod;

public interface IWidgetGroupingEventListener {

    void instrumentChanged(WidgetGroup group, int originatorId, Instrument instrument);

    void periodChanged(WidgetGroup group, int originatorId, JForexPeriod period);

    void sideChanged(WidgetGroup group, int originatorId, OfferSide side);

    /**
     * The three values are passed through unchanged from the manager's scrolling fire methods.
     */
    void scrollingChanged(WidgetGroup group, int originatorId, boolean isChartShiftActive, long time, int margin);

    void mouseCrossCursorChanged(WidgetGroup group, int originatorId, long time, double price, Instrument instrument);

    void measuringCandlesStarted(WidgetGroup group, int originatorId, long timeFrom, double valueFrom, Instrument instrument);

    void measuringCandlesChanged(WidgetGroup group, int originatorId, long timeTo, double valueTo, Instrument instrument);

    void measuringCandlesEnded(WidgetGroup group, int originatorId);
}
