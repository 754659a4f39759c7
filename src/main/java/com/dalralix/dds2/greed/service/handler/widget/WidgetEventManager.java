/*
 * Sends each of the six widget events through one private loop. Every public fire method wraps the
 * matching callback in a lambda and passes it to fire, which walks a copy-on-write list of unique,
 * non-null listeners.
 */
package com.dalralix.dds2.greed.service.handler.widget;

import com.dalralix.dds2.greed.gui.component.widget.IWidget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls each listener on the caller's thread, in registration order; one failing listener does
 * not stop the others.
 */
public class WidgetEventManager implements IWidgetEventManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(WidgetEventManager.class);

    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is delivered; the
     * change applies from the next fire on.
     */
    private final List<IWidgetEventListener> listeners = new CopyOnWriteArrayList<IWidgetEventListener>();

    @Override
    public void addWidgetEventListener(IWidgetEventListener listener) {
        // Null is skipped and an already registered listener is not added again, so each listener
        // gets one call per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeWidgetEventListener(IWidgetEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void fireWidgetCreatedEvent(IWidget widget) {
        // The lambda captures the widget, so one Consumer carries both the event kind and its
        // argument into fire.
        fire(listener -> listener.onWidgetCreated(widget));
    }

    @Override
    public void fireWidgetChangedEvent(IWidget widget) {
        fire(listener -> listener.onWidgetChanged(widget));
    }

    @Override
    public void fireWidgetSelectedEvent(IWidget widget) {
        fire(listener -> listener.onWidgetSelected(widget));
    }

    @Override
    public void fireWidgetGroupChangedEvent(IWidget widget) {
        fire(listener -> listener.onWidgetGroupChanged(widget));
    }

    @Override
    public void fireWidgetClosedEvent(IWidget widget) {
        fire(listener -> listener.onWidgetClosed(widget));
    }

    @Override
    public void fireWidgetDisposedEvent(IWidget widget) {
        fire(listener -> listener.onWidgetDisposed(widget));
    }

    private void fire(Consumer<IWidgetEventListener> call) {
        for (IWidgetEventListener listener : listeners) {
            try {
                call.accept(listener);
            } catch (Throwable t) {
                // Errors as well as exceptions are caught and logged, so delivery goes on to the
                // next listener.
                LOGGER.error(t.getMessage(), t);
            }
        }
    }
}
