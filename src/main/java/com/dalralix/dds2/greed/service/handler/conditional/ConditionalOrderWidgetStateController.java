/*
 * Keeps a list of conditional order widgets and forwards each of the three state commands to all
 * of them through one fire helper, on the caller's thread.
 */
package com.dalralix.dds2.greed.service.handler.conditional;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes each command to every registered widget on the caller's thread.
 */
public class ConditionalOrderWidgetStateController implements IConditionalOrderWidgetStateController {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConditionalOrderWidgetStateController.class);

    /**
     * Copy-on-write, so each command runs over a snapshot; a widget removing itself during a
     * command neither breaks the loop nor makes it skip others.
     */
    private final List<ConditionalOrderWidgetStateListener> listeners = new CopyOnWriteArrayList<ConditionalOrderWidgetStateListener>();

    @Override
    public void addListener(ConditionalOrderWidgetStateListener listener) {
        // Null and already present widgets are not added.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ConditionalOrderWidgetStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setStopOrdersVisible(boolean visible) {
        fire(listener -> listener.setStopOrdersVisible(visible));
    }

    @Override
    public void clearEverything() {
        fire(ConditionalOrderWidgetStateListener::clearEverything);
    }

    @Override
    public void setDefaultStopConditionLabels() {
        fire(ConditionalOrderWidgetStateListener::setDefaultStopConditionLabels);
    }

    private void fire(Consumer<ConditionalOrderWidgetStateListener> call) {
        for (ConditionalOrderWidgetStateListener listener : listeners) {
            // Any Throwable, errors included, is logged and the loop goes on, so one failing
            // widget still lets the rest get the command.
            try {
                call.accept(listener);
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
            }
        }
    }
}
