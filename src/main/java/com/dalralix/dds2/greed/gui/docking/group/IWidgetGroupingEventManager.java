/*
 * Publishing side of widget grouping: listeners are registered here and change events are fired to
 * them. Methods without a group parameter take only the originator id, and
 * WidgetGroupingEventManager resolves the group from it. The fireBy methods receive the group
 * directly and, in that implementation, broadcast without further checks.
 */
package com.dalralix.dds2.greed.gui.docking.group;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.charts.data.datacache.JForexPeriod;

public interface IWidgetGroupingEventManager {

    void addListener(IWidgetGroupingEventListener listener);

    void removeListener(IWidgetGroupingEventListener listener);

    void fireGroupChanged(int originatorId, Instrument instrument, JForexPeriod period, OfferSide side);

    void fireTimeScrolled(int originatorId, boolean isChartShiftActive, long time, int margin);

    void fireByInstrument(WidgetGroup group, int originatorId, Instrument instrument);

    void fireByPeriod(WidgetGroup group, int originatorId, JForexPeriod period);

    void fireBySide(WidgetGroup group, int originatorId, OfferSide side);

    void fireByScrolling(WidgetGroup group, int originatorId, boolean isChartShiftActive, long time, int margin);

    void fireMouseCrossCursorChanged(int originatorId, long time, double price, Instrument instrument);

    void fireMeasuringCandlesStarted(int originatorId, long timeFrom, double valueFrom, Instrument instrument);

    void fireMeasuringCandlesChanged(int originatorId, long timeTo, double valueTo, Instrument instrument);

    void fireMeasuringCandlesEnded(int originatorId);

    /**
     * Drops every listener registration; WidgetGroupingEventManager also clears its in-progress
     * flags here.
     */
    void dispose();
}
