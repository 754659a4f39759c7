/*
 * Keeps a list of amount-unit listeners and calls each on the caller's thread when fireListeners
 * runs, logging and skipping past any that throws.
 */
package com.dalralix.dds2.greed.service.handler.amount;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls the listeners on the caller's thread; a failing listener does not stop the others.
 */
public class LotAmountUnitsController implements ILotAmountUnitsController {

    private static final Logger LOGGER = LoggerFactory.getLogger(LotAmountUnitsController.class);

    /**
     * Copy-on-write, so fireListeners walks a snapshot: listeners added or removed during a call,
     * even by a listener itself, count only from the next call.
     */
    private final List<ILotAmountUnitsListener> listeners = new CopyOnWriteArrayList<ILotAmountUnitsListener>();

    @Override
    public void addListener(ILotAmountUnitsListener listener) {
        // Null and already present listeners are not added.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ILotAmountUnitsListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void fireListeners() {
        for (ILotAmountUnitsListener listener : listeners) {
            try {
                listener.lotAmountUnitsChanged();
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
            }
        }
    }
}
