/*
 * Broadcasts widget-grouping events to the registered listeners in registration order. Entry
 * methods that take only an originator id look up its dockable through GreedContext's frames
 * controller. They return silently when there is none, when its widget is not groupable or when it
 * has no group; otherwise they pass that group along. fireGroupChanged and fireTimeScrolled also
 * consult the group's link flags and the per-kind in-progress flags before delegating to the
 * fireBy methods. Each listener call is wrapped so a failing listener is logged and the others
 * still receive the event.
 */
package com.dalralix.dds2.greed.gui.docking.group;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WidgetGroupingEventManager implements IWidgetGroupingEventManager {

    private final static Logger LOGGER = LoggerFactory.getLogger(WidgetGroupingEventManager.class);

    /**
     * Adding or removing a listener from inside a callback modifies this list during a for-each
     * loop, and the iterator then throws ConcurrentModificationException outside the per-listener
     * try.
     */
    private final List<IWidgetGroupingEventListener> listeners;

    /**
     * Each flag is true only while the matching fireBy loop runs. fireGroupChanged and
     * fireTimeScrolled check them, so a same-kind change raised by a listener during that dispatch
     * is dropped instead of starting a nested broadcast. Calling a fireBy method directly bypasses
     * this check.
     */
    private boolean onFireInstrument = false;
    private boolean onFirePeriod = false;
    private boolean onFireSide = false;
    private boolean onFireScrolling = false;

    public WidgetGroupingEventManager() {
        listeners = new ArrayList<IWidgetGroupingEventListener>();
    }

    @Override
    public void addListener(final IWidgetGroupingEventListener listener) {
        // Removing first keeps one entry per listener, as judged by equals, and moves a re-added
        // one to the end: with [A, B], addListener(A) gives [B, A].
        listeners.remove(listener);
        listeners.add(listener);
    }

    @Override
    public void removeListener(final IWidgetGroupingEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void fireGroupChanged(final int originatorId, final Instrument instrument, final JForexPeriod period, final OfferSide side) {
        // An unknown originator id, a non-groupable widget or a widget with no group ends the call
        // without notifying anyone.
        ClientDockable dockable = GreedContext.getFramesController().getDockableById(originatorId);
        if (dockable == null) {
            return;
        }
        AbstractWidget content = dockable.getContent();
        if (!content.isGroupable()) {
            return;
        }
        if (null == content.getGroup()) {
            return;
        }
        WidgetGroup widgetGroup = content.getGroup();
        // The three kinds are checked independently, in the order instrument, period, side, and
        // null values are skipped. Example: from a GROUP_2 widget with default flags, a call with
        // instrument, period and side all set reaches listeners only as periodChanged. If a
        // listener's instrumentChanged fires a group change again, its instrument part is dropped
        // by the guard, but its period and side parts still go out.
        if (widgetGroup.byInstrument() && instrument != null && !onFireInstrument) {
            fireByInstrument(widgetGroup, originatorId, instrument);
        }
        if (widgetGroup.byPeriod() && period != null && !onFirePeriod) {
            fireByPeriod(widgetGroup, originatorId, period);
        }
        if (widgetGroup.bySide() && side != null && !onFireSide) {
            fireBySide(widgetGroup, originatorId, side);
        }
    }

    @Override
    public void fireTimeScrolled(final int originatorId, final boolean isChartShiftActive, final long time, final int margin) {
        ClientDockable dockable = GreedContext.getFramesController().getDockableById(originatorId);
        if (dockable == null) {
            return;
        }
        AbstractWidget content = dockable.getContent();
        if (!content.isGroupable()) {
            return;
        }
        if (null == content.getGroup()) {
            return;
        }
        WidgetGroup widgetGroup = content.getGroup();
        // byScrolling starts false in every group, so scrolling is shared only after
        // setByScrolling(true). The scroll values are primitives and need no null check.
        if (widgetGroup.byScrolling() && !onFireScrolling) {
            fireByScrolling(widgetGroup, originatorId, isChartShiftActive, time, margin);
        }
    }

    @Override
    public void fireByInstrument(final WidgetGroup group, final int originatorId, final Instrument instrument) {
        // Set before the loop and cleared after it, so the guard covers every listener call of
        // this broadcast.
        onFireInstrument = true;
        for (IWidgetGroupingEventListener listener : listeners) {
            try {
                listener.instrumentChanged(group, originatorId, instrument);
            } catch (Throwable t) {
                // Catching Throwable keeps one failing listener, even one throwing an Error, from
                // stopping delivery to the rest.
                LOGGER.error(t.getLocalizedMessage(), t);
            }
        }
        onFireInstrument = false;
    }

    @Override
    public void fireByPeriod(final WidgetGroup group, final int originatorId, final JForexPeriod period) {
        // Same guard pattern as fireByInstrument, applied to periods.
        onFirePeriod = true;
        for (IWidgetGroupingEventListener listener : listeners) {
            try {
                listener.periodChanged(group, originatorId, period);
            } catch (Throwable t) {
                LOGGER.error(t.getLocalizedMessage(), t);
            }
        }
        onFirePeriod = false;
    }

    @Override
    public void fireBySide(final WidgetGroup group, final int originatorId, final OfferSide side) {
        onFireSide = true;
        for (IWidgetGroupingEventListener listener : listeners) {
            try {
                listener.sideChanged(group, originatorId, side);
            } catch (Throwable t) {
                LOGGER.error(t.getLocalizedMessage(), t);
            }
        }
        onFireSide = false;
    }

    @Override
    public void fireByScrolling(final WidgetGroup group, final int originatorId, final boolean isChartShiftActive, final long time, final int margin) {
        // Same guard pattern, tied to onFireScrolling, which fireTimeScrolled checks.
        onFireScrolling = true;
        for (IWidgetGroupingEventListener listener : listeners) {
            try {
                listener.scrollingChanged(group, originatorId, isChartShiftActive, time, margin);
            } catch (Throwable t) {
                LOGGER.error(t.getLocalizedMessage(), t);
            }
        }
        onFireScrolling = false;
    }

    @Override
    public void fireMouseCrossCursorChanged(final int originatorId, final long time, final double price, final Instrument instrument) {
        ClientDockable dockable = GreedContext.getFramesController().getDockableById(originatorId);
        if (dockable == null) {
            return;
        }
        AbstractWidget content = dockable.getContent();
        if (!content.isGroupable()) {
            return;
        }
        if (null == content.getGroup()) {
            return;
        }
        WidgetGroup widgetGroup = content.getGroup();
        // Cursor moves go to all listeners whenever the originator has a group, with no link-flag
        // or in-progress check. The instrument is passed through as given, even if null.
        for (IWidgetGroupingEventListener listener : listeners) {
            try {
                listener.mouseCrossCursorChanged(widgetGroup, originatorId, time, price, instrument);
            } catch (Throwable t) {
                LOGGER.error(t.getLocalizedMessage(), t);
            }
        }
    }

    @Override
    public void fireMeasuringCandlesStarted(final int originatorId, final long timeFrom, final double valueFrom, final Instrument instrument) {
        ClientDockable dockable = GreedContext.getFramesController().getDockableById(originatorId);
        if (dockable == null) {
            return;
        }
        AbstractWidget content = dockable.getContent();
        if (!content.isGroupable()) {
            return;
        }
        if (null == content.getGroup()) {
            return;
        }
        WidgetGroup widgetGroup = content.getGroup();
        // Measuring events follow the same rule as the cursor: no link flags and no guard, only
        // the group lookup.
        for (IWidgetGroupingEventListener listener : listeners) {
            try {
                listener.measuringCandlesStarted(widgetGroup, originatorId, timeFrom, valueFrom, instrument);
            } catch (Throwable t) {
                LOGGER.error(t.getLocalizedMessage(), t);
            }
        }
    }

    @Override
    public void fireMeasuringCandlesChanged(final int originatorId, final long timeTo, final double valueTo, final Instrument instrument) {
        ClientDockable dockable = GreedContext.getFramesController().getDockableById(originatorId);
        if (dockable == null) {
            return;
        }
        AbstractWidget content = dockable.getContent();
        if (!content.isGroupable()) {
            return;
        }
        if (null == content.getGroup()) {
            return;
        }
        WidgetGroup widgetGroup = content.getGroup();
        for (IWidgetGroupingEventListener listener : listeners) {
            try {
                listener.measuringCandlesChanged(widgetGroup, originatorId, timeTo, valueTo, instrument);
            } catch (Throwable t) {
                LOGGER.error(t.getLocalizedMessage(), t);
            }
        }
    }

    @Override
    public void fireMeasuringCandlesEnded(final int originatorId) {
        ClientDockable dockable = GreedContext.getFramesController().getDockableById(originatorId);
        if (dockable == null) {
            return;
        }
        AbstractWidget content = dockable.getContent();
        if (!content.isGroupable()) {
            return;
        }
        if (null == content.getGroup()) {
            return;
        }
        WidgetGroup widgetGroup = content.getGroup();
        for (IWidgetGroupingEventListener listener : listeners) {
            try {
                listener.measuringCandlesEnded(widgetGroup, originatorId);
            } catch (Throwable t) {
                LOGGER.error(t.getLocalizedMessage(), t);
            }
        }
    }

    @Override
    public void dispose() {
        // Clears listeners and guards but leaves the manager usable; listeners added afterwards
        // receive events again.
        listeners.clear();
        onFireInstrument = false;
        onFirePeriod = false;
        onFireSide = false;
        onFireScrolling = false;
    }
}
