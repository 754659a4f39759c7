/*
 * Keeps the selected instrument of each widget id in two concurrent maps, one for every selection
 * and one for full-depth selections, plus the current instrument order as an unmodifiable list.
 * The fire methods update that state on the caller's thread and skip changes that repeat what is
 * stored. They then pass an event to AWTThreadExecutor for delivery to weakly held listeners.
 * Widget id 0 is the default slot for the id-less overloads and the silent setter.
 */
package com.dalralix.dds2.greed.service.handler.instrument;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.service.handler.instrument.selection.IInstrumentSelectionListener;
import com.dalralix.dds2.greed.service.handler.instrument.selection.InstrumentSelectionEvent;
import com.dalralix.dds2.greed.service.handler.instrument.sorting.IInstrumentSortingListener;
import com.dalralix.dds2.greed.service.handler.instrument.sorting.InstrumentSortingEvent;
import com.dalralix.util.AWTThreadExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see IInstrumentEventManager
 */
public class InstrumentEventManager implements IInstrumentEventManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstrumentEventManager.class);

    private final Map<Long, Instrument> selectedInstrumentByWidgetId = new ConcurrentHashMap<>();
    private final Map<Long, Instrument> selectedFullDepthInstrumentByWidgetId = new ConcurrentHashMap<>();
    /**
     * Weak references let a listener be collected without unsubscribing; CopyOnWriteArrayList lets
     * publish remove dead entries while iterating its snapshot.
     */
    private final List<WeakReference<IInstrumentSelectionListener>> selectionListeners = new CopyOnWriteArrayList<>();

    /**
     * Starts as an empty list so the first equals check works; passing an empty list first
     * therefore fires nothing.
     */
    private List<Instrument> instrumentsSorting = Collections.emptyList();
    private final List<WeakReference<IInstrumentSortingListener>> sortingListeners = new CopyOnWriteArrayList<>();

    @Override
    public void fireInstrumentSelected() {
        // Passes slot 0's stored instrument back through the full-depth path; if slot 0's
        // full-depth entry is the same object nothing is published, and an empty slot is simply
        // removed again.
        fireInstrumentSelected(selectedInstrumentByWidgetId.get(0L));
    }

    @Override
    public void fireInstrumentSelected(Instrument instrument) {
        fireInstrumentSelected(Long.valueOf(0L), instrument);
    }

    @Override
    public void fireInstrumentSelected(Long widgetId, Instrument instrument) {
        fireInstrumentSelected(widgetId, instrument, true);
    }

    @Override
    public void fireInstrumentSelected(final Long widgetId, final Instrument instrument, boolean isFullDepth) {
        final boolean updateInstrumentMap;
        // A null instrument clears the widget from both maps; the queued publish then returns at
        // its null check, so no listener hears of it.
        if (instrument == null) {
            selectedInstrumentByWidgetId.remove(widgetId);
            selectedFullDepthInstrumentByWidgetId.remove(widgetId);
            updateInstrumentMap = true;
        } else {
            Instrument instrumentInTheMap = selectedInstrumentByWidgetId.get(widgetId);
            // Example: widget 5 already holds A; a partial-depth A returns here, while a
            // partial-depth B is stored in the first map only and published with
            // updateInstrumentMap false.
            if (!isFullDepth && instrumentInTheMap == instrument) {
                return;
            }
            selectedInstrumentByWidgetId.put(widgetId, instrument);
            if (isFullDepth) {
                instrumentInTheMap = selectedFullDepthInstrumentByWidgetId.get(widgetId);
                // Example: widget 5 has B in the first map and A in the full-depth map; a
                // full-depth A sets the first map back to A and returns here without an event.
                if (instrumentInTheMap == instrument) {
                    return;
                }
                selectedFullDepthInstrumentByWidgetId.put(widgetId, instrument);
            }
            updateInstrumentMap = isFullDepth;
        }

        final InstrumentSelectionEvent event = new InstrumentSelectionEvent(widgetId, instrument);
        AWTThreadExecutor.execute(() -> publish(event, updateInstrumentMap));
    }

    @Override
    public void setSelectedInstrumentSilently(final Instrument instrument) {
        // Updates only the default slot, in both maps, and fires nothing; a null argument is
        // ignored rather than clearing the slot.
        if (instrument != null) {
            selectedInstrumentByWidgetId.put(0L, instrument);
            selectedFullDepthInstrumentByWidgetId.put(0L, instrument);
        }
    }

    private void publish(final InstrumentSelectionEvent event, final boolean updateInstrumentMap) {
        if (event.getInstrument() == null) {
            return;
        }
        // Full-depth changes bracket the listener calls: pending mode starts before any listener
        // runs, and the full-depth subscription and pending requests are sent only after all have
        // run.
        if (updateInstrumentMap) {
            InstrumentSubscriptionUtils.startPendingMode();
        }
        for (WeakReference<IInstrumentSelectionListener> weakReference : selectionListeners) {
            IInstrumentSelectionListener listener = weakReference.get();
            if (listener == null) {
                selectionListeners.remove(weakReference);
                continue;
            }
            try {
                listener.instrumentSelected(event);
            } catch (Throwable th) {
                LOGGER.error(th.getLocalizedMessage(), th);
            }
        }
        if (updateInstrumentMap) {
            InstrumentSubscriptionUtils.subscribeToFullDepth();
            InstrumentSubscriptionUtils.sendPendingRequests();
        }
    }

    @Override
    public void subscribe(IInstrumentSelectionListener listener) {
        selectionListeners.add(new WeakReference<>(listener));
    }

    @Override
    public void unsubscribe(IInstrumentSelectionListener listener) {
        for (WeakReference<IInstrumentSelectionListener> weakReference : selectionListeners) {
            // Matches by identity and removes only the first match, so a listener subscribed twice
            // needs two calls; an unknown listener is ignored.
            if (weakReference.get() == listener) {
                selectionListeners.remove(weakReference);
                return;
            }
        }
    }

    @Override
    public Instrument getSelectedInstrument() {
        return getSelectedInstrument(0L);
    }

    @Override
    public Instrument getSelectedInstrument(Long widgetId) {
        return selectedInstrumentByWidgetId.get(widgetId);
    }

    @Override
    public Set<Instrument> getSelectedInstruments() {
        // A fresh copy; widgets sharing one instrument yield a single element.
        return new HashSet<>(selectedInstrumentByWidgetId.values());
    }

    @Override
    public Set<Instrument> getSelectedFullDepthInstruments() {
        return new HashSet<>(selectedFullDepthInstrumentByWidgetId.values());
    }

    @Override
    public void fireInstrumentsSortingChanged(final List<Instrument> instrumentsOrder) {
        // A null list fails equals and then throws NullPointerException in the ArrayList copy
        // below.
        if (instrumentsSorting.equals(instrumentsOrder)) {
            return;
        }
        instrumentsSorting = Collections.unmodifiableList(new ArrayList<>(instrumentsOrder));

        final InstrumentSortingEvent event = new InstrumentSortingEvent(instrumentsSorting);
        AWTThreadExecutor.execute(() -> publish(event), true);
    }

    private void publish(final InstrumentSortingEvent event) {
        for (WeakReference<IInstrumentSortingListener> weakReference : sortingListeners) {
            IInstrumentSortingListener listener = weakReference.get();
            if (listener == null) {
                sortingListeners.remove(weakReference);
                continue;
            }
            try {
                listener.instrumentSortingChanged(event);
            } catch (Throwable th) {
                LOGGER.error(th.getLocalizedMessage(), th);
            }
        }
    }

    @Override
    public void subscribe(IInstrumentSortingListener listener) {
        sortingListeners.add(new WeakReference<>(listener));
    }

    @Override
    public void unsubscribe(IInstrumentSortingListener listener) {
        for (WeakReference<IInstrumentSortingListener> weakReference : sortingListeners) {
            if (weakReference.get() == listener) {
                sortingListeners.remove(weakReference);
                return;
            }
        }
    }

    @Override
    public List<Instrument> getInstrumentsSorting() {
        return instrumentsSorting;
    }

    @Override
    public void clear() {
        // Only listener registrations are dropped; selections and the stored order stay.
        selectionListeners.clear();
        sortingListeners.clear();
    }
}
