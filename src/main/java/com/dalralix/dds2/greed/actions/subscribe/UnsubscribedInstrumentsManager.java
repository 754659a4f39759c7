/*
 * Tracks instruments for which an unsubscribe was requested, so that isScheduledToUnsubscribe
 * answers true until a subscription change reports the instrument or one second passes.
 * addScheduledToUnsubscribe maps each instrument to a new ScheduledToUnsubscribe entry, and each
 * entry's own timer removes it after the second. As an instrument listener, subscriptionChanged
 * queues removal, through AWTThreadExecutor, of every instrument in the result map. Every access
 * to the map synchronizes on the map itself, so the timer's check-then-remove cannot interleave
 * with puts or other removals.
 */
package com.dalralix.dds2.greed.actions.subscribe;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.util.AWTThreadExecutor;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages list of instruments scheduled to unsubscribe.
 */
public class UnsubscribedInstrumentsManager implements InstrumentListener {
    
    /**
     * The value records which scheduling an entry came from, so a timer can tell whether the entry
     * is still its own.
     */
    private final Map<Instrument, ScheduledToUnsubscribe> scheduledToUnsubscribe = new ConcurrentHashMap<Instrument, ScheduledToUnsubscribe>();

    /**
     * A null or empty set changes nothing.
     */
    public void addScheduledToUnsubscribe(Set<Instrument> instruments) {
        if (!ObjectUtils.isNullOrEmpty( instruments )) {
            synchronized (scheduledToUnsubscribe) {
                for (Instrument instrument : instruments) {
                    // Scheduling an instrument again replaces its entry and starts another timer.
                    // The earlier timer still fires but only removes the entry it belongs to.
                    ScheduledToUnsubscribe data = new ScheduledToUnsubscribe(instrument);
                    scheduledToUnsubscribe.put(instrument, data);
                }
            }    
        }
    }
    
    public boolean isScheduledToUnsubscribe( Instrument instrument ) {
        synchronized (scheduledToUnsubscribe) {
            return scheduledToUnsubscribe.containsKey( instrument );
        }
    }

    /**
     * Entries come only from addScheduledToUnsubscribe, so the initial subscribed set is ignored.
     */
    @Override
    public void init(Set<Instrument> subscribedInstruments) {
        // do nothing
    }

    @Override
    public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> resultMap,
            IInstrumentManager instrumentManager, Collection<CurrencyMarket> lastTicks, boolean waitForTicks) {

        synchronized (scheduledToUnsubscribe) {
            // When nothing is scheduled, no removals are queued; otherwise one is queued for each
            // instrument in the result, whether it was scheduled or not.
            if (!ObjectUtils.isNullOrEmpty( scheduledToUnsubscribe )) {
                for (Instrument instrument : resultMap.keySet()) {
                    removeScheduledToUnsubscribe( instrument );
                }
            }
        }
    }
    
    /**
     * Removes instrument from 'scheduled to unsubscribe' list.
     * 
     * @param instrument the instrument to remove
     */
    private void removeScheduledToUnsubscribe( final Instrument instrument ) {
        new AWTThreadExecutor() {
            @Override
            protected void invoke() {
                synchronized (scheduledToUnsubscribe) {
                    // This removes whatever entry is current, without the identity check the timer
                    // task makes.
                    scheduledToUnsubscribe.remove(instrument);
                }
            }
        }.execute( true );
    }
    
    private class ScheduledToUnsubscribe  {
        private Instrument instrument;
        
        public ScheduledToUnsubscribe(Instrument instrument) {
            this.instrument = instrument;
            // drop the entry after a second in any case
            final Timer timer = new Timer( true );
            timer.schedule( new TimerTask() {
                
                @Override
                public void run() {
                    // The task runs only once, so cancelling ends this timer's thread.
                    timer.cancel();
                    synchronized (scheduledToUnsubscribe) {
                        // If an instrument is scheduled at 0 s and again at 0.5 s, the first timer
                        // fires at 1 s, finds the newer entry and leaves it, and the second timer
                        // removes it at 1.5 s.
                        if (scheduledToUnsubscribe.get( instrument ) == ScheduledToUnsubscribe.this) {
                            scheduledToUnsubscribe.remove( instrument );
                        }
                    }
                }
            }, 1000L );
        }

    }
}
