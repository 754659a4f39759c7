/*
 * Keeps a list of tradability listeners with no nulls and no repeats. For each status message it
 * builds one event and hands that same event to every listener in the list when the pass begins.
 */
package com.dalralix.dds2.greed.service.handler.instrument.tradability;

import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls the subscribed listeners on the caller's thread (the event dispatch thread for
 * UpdateTradabilityAction); a failing listener does not stop the others.
 */
public class InstrumentTradabilityStateManager implements IInstrumentTradabilityStateManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstrumentTradabilityStateManager.class);

    /**
     * Copy-on-write, so a listener may subscribe or unsubscribe during a fire without an
     * exception; the change applies from the next fire on.
     */
    private final List<IUpdateTradabilityListener> listeners = new CopyOnWriteArrayList<IUpdateTradabilityListener>();

    @Override
    public void subscribe(IUpdateTradabilityListener listener) {
        // A null listener is ignored, and a listener already present is not added again, so each
        // listener gets one call per message.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unsubscribe(IUpdateTradabilityListener listener) {
        // Removing null or a listener that was never subscribed leaves the list unchanged.
        listeners.remove(listener);
    }

    @Override
    public void fireTradabilityChanged(InstrumentStatusUpdateMessage message) {
        // All listeners of this message share this one event object.
        InstrumentTradabilityStateEvent event = new InstrumentTradabilityStateEvent(message);
        for (IUpdateTradabilityListener listener : listeners) {
            try {
                listener.updateTradability(event);
            } catch (Throwable t) {
                // Throwable also catches errors, not just exceptions; they are only logged before
                // the loop moves to the next listener.
                LOGGER.error(t.getMessage(), t);
            }
        }
    }
}
