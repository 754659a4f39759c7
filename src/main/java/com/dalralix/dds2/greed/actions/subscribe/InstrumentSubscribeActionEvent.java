/*
 * Subscribes a set of instruments and can select one of them in the UI once it is subscribed.
 * doAction copies the set, adds conversion dependencies for strategies, drops instruments that are
 * not allowed, then asks the instrument manager to subscribe. A selection that is already
 * subscribed fires at once. Otherwise it is parked in one listener shared by all events, which
 * selects it on the next subscription change. Each event overwrites that pending instrument, so
 * only the latest request's selection survives.
 */
package com.dalralix.dds2.greed.actions.subscribe;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstrumentSubscribeActionEvent extends AppActionEvent implements ISubscriptionActionEvent {
    private static final long serialVersionUID = 115661413125768L;
    private static final Logger LOGGER = LoggerFactory.getLogger(InstrumentSubscribeActionEvent.class);

    private final boolean lock;
    private final boolean toStrategy;
    private final Instrument selectedInstrument;
    private Set<Instrument> instruments;

    /**
     * Created and registered once, on the first selection that is not yet subscribed, then shared
     * by every later event; its pending instrument is the only state kept across events.
     */
    private static InstrumentsSubscriptionListener INSTRUMENTS_SUBSCRIPTION_LISTENER;

    public InstrumentSubscribeActionEvent(Object source, Set<Instrument> instruments, Instrument selectedInstrument, boolean lock, boolean toStrategy) {
        this(source, false, false, instruments, selectedInstrument, lock, toStrategy);
    }

    public InstrumentSubscribeActionEvent(Object source, boolean updateGuiBefore, boolean updateGuiAfter,
                                          Set<Instrument> instruments, Instrument selectedInstrument, boolean lock, boolean toStrategy) {
        super(source, updateGuiBefore, updateGuiAfter);
        this.lock = lock;
        this.toStrategy = toStrategy;
        this.selectedInstrument = selectedInstrument;
        this.instruments = instruments;
    }

    @Override
    public void doAction() {
        // Copying first keeps the caller's set untouched by addAll and by the iterator removal;
        // afterwards the field holds this copy.
        instruments = new HashSet<>(instruments);
        if (toStrategy) {
            instruments.addAll(InstrumentSubscriptionUtils.getConversionDependencies(instruments));
        }
        if (!ObjectUtils.isNullOrEmpty(instruments)) {
            // Removing through the iterator lets entries be dropped while looping; each refused
            // instrument gets its own warning.
            for (Iterator<Instrument> it = instruments.iterator(); it.hasNext(); ) {
                Instrument instrument = it.next();
                if (!InstrumentAvailabilityManager.getInstance().isAllowed(instrument)) {
                    NotificationUtils.getInstance().postWarningMessage("It's not allowed to subscribe to " + instrument + " instrument");
                    it.remove();
                }
            }
        }
        IInstrumentManager instrumentManager = InstrumentSubscriptionUtils.getInstrumentManager();
        if (instrumentManager != null) {
            if (selectedInstrument != null) {
                // Already subscribed: select it now and clear any pending instrument so an older
                // request cannot reselect later.
                if (instrumentManager.getSubscribedInstruments().contains(selectedInstrument)) {
                    selectInstrument(selectedInstrument);
                    if (INSTRUMENTS_SUBSCRIPTION_LISTENER != null) {
                        INSTRUMENTS_SUBSCRIPTION_LISTENER.instrument = null;
                    }
                } else {
                    if (INSTRUMENTS_SUBSCRIPTION_LISTENER == null) {
                        // Double-checked so that concurrent events register at most one listener.
                        synchronized (InstrumentSubscribeActionEvent.class) {
                            if (INSTRUMENTS_SUBSCRIPTION_LISTENER == null) {
                                INSTRUMENTS_SUBSCRIPTION_LISTENER = new InstrumentsSubscriptionListener();
                                InstrumentSubscriptionUtils.addInstrumentListener(INSTRUMENTS_SUBSCRIPTION_LISTENER);
                            }
                        }
                    }
                    // A selection that is not allowed clears the pending value instead of waiting
                    // for a subscription that was filtered out above. Set before addToSubscribed
                    // so that a change triggered by that call can see it.
                    INSTRUMENTS_SUBSCRIPTION_LISTENER.instrument =
                            InstrumentAvailabilityManager.getInstance().isAllowed(selectedInstrument) ? selectedInstrument : null;
                }
            } else {
                // No selection requested: clears one left pending by an earlier event.
                if (INSTRUMENTS_SUBSCRIPTION_LISTENER != null) {
                    INSTRUMENTS_SUBSCRIPTION_LISTENER.instrument = null;
                }
            }
            // Called even when filtering has left the set empty.
            instrumentManager.addToSubscribed(instruments, lock);
        } else {
            // Without a manager nothing is subscribed or selected.
            LOGGER.error("Subscribe failed.", new IllegalStateException("InstrumentManager is not available."));
        }
    }

    private static class InstrumentsSubscriptionListener implements InstrumentListener {
        /**
         * Must be volatile and named instrument, as the field updater below requires.
         */
        private volatile Instrument instrument;

        private static final AtomicReferenceFieldUpdater<InstrumentsSubscriptionListener, Instrument> PENDING =
                AtomicReferenceFieldUpdater.newUpdater(InstrumentsSubscriptionListener.class, Instrument.class, "instrument");

        /**
         * Initial subscriptions are ignored; only later changes trigger a selection.
         */
        @Override
        public void init(Set<Instrument> subscribedInstruments) {
        }

        @Override
        public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> resultMap, IInstrumentManager instrumentManager, Collection<CurrencyMarket> lastTicks, boolean waitForTicks) {
            // Selects the pending instrument on any subscription change, whatever the results say.
            // It takes and clears it in one step, so it is selected only once.
            selectInstrument(PENDING.getAndSet(this, null));
        }
    }

    /**
     * Null means nothing is pending. The instrument is compared by reference with the current
     * selection, so if that same object is already selected, no event fires.
     */
    private static void selectInstrument(Instrument instrument) {
        if (instrument != null) {
            IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();

            if (instrument != instrumentEventManager.getSelectedInstrument()) {
                instrumentEventManager.fireInstrumentSelected(instrument);
            }
        }
    }
}
