/*
 * Subscribes to the FX sentiment index for a given set of instruments. First it drops every
 * instrument that InstrumentAvailabilityManager does not allow and posts a warning for each one
 * dropped. The constructor copies the set into a HashSet, so the removals in doAction never change
 * the caller's set.
 */
package com.dalralix.dds2.greed.actions.subscribe;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FxSentimentIndexSubscribeActionEvent extends AppActionEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(FxSentimentIndexSubscribeActionEvent.class);

    private Set<Instrument> instruments;

    public FxSentimentIndexSubscribeActionEvent(Object source, Set<Instrument> instruments) {
        super(source, false, false);
        // A null set fails here with a NullPointerException from the HashSet constructor, so in
        // practice the later emptiness check only skips filtering for an empty set.
        this.instruments = new HashSet<Instrument>(instruments);
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.actions.AppActionEvent#doAction()
     */
    @Override
    public void doAction() {
        if(!ObjectUtils.isNullOrEmpty(instruments)){
            for(Iterator<Instrument> it = instruments.iterator(); it.hasNext(); ){
                final Instrument instrument = it.next();

                if(!InstrumentAvailabilityManager.getInstance().isAllowed(instrument)){
                    NotificationUtils.getInstance().postWarningMessage("It's not allowed to subscribe to " + instrument + " instrument");
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing from the set during the loop would cause.
                    it.remove();
                }
            }
        }

        IInstrumentManager instrumentManager = InstrumentSubscriptionUtils.getInstrumentManager();
        if (instrumentManager != null) {
            // If every instrument was filtered out, the empty set is still passed to the manager.
            instrumentManager.subscribeToFxSentimentIndex(instruments);
        } else {
            LOGGER.error("Subscribe failed.", new IllegalStateException("InstrumentManager is not available."));
        }
    }
}
