package com.dalralix.charts.listeners;

import com.dalralix.charts.main.interfaces.DDSChartsActionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The action listeners of one chart: tells each of them about what happened on the chart; a
 * failing listener does not keep the others from hearing of it.
 */
public class ChartsActionListenerRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChartsActionListenerRegistry.class);

    private final List<DDSChartsActionListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(DDSChartsActionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DDSChartsActionListener listener) {
        listeners.remove(listener);
    }

    /** Gives the event to every listener. */
    public void fire(Consumer<DDSChartsActionListener> event) {
        for (DDSChartsActionListener listener : listeners) {
            try {
                event.accept(listener);
            } catch (RuntimeException e) {
                LOGGER.error("Chart listener failed", e);
            }
        }
    }

    /** The bar starting at the time was double-clicked. */
    public void candleDoubleClicked(long candleTime) {
        fire(l -> l.candleDoubleClicked(candleTime));
    }
}
