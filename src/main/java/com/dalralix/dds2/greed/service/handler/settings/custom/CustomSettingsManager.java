/*
 * Holds the latest value of each typed setting key and, on each change, notifies listeners of all
 * keys first and then listeners of that key, all on the caller's thread. A key never fired reads
 * as its default. After init() it follows widget events, so creating or disposing certain widgets
 * sets their "created" key to true or false; dispose() undoes that subscription and forgets all
 * listeners and values.
 */
package com.dalralix.dds2.greed.service.handler.settings.custom;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.service.handler.widget.IWidgetEventListener;
import com.dalralix.dds2.greed.service.handler.widget.IWidgetEventManager;
import com.dalralix.dds2.greed.service.handler.widget.WidgetEventAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomSettingsManager implements ICustomSettingsManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomSettingsManager.class);

    /**
     * A set, so a listener registered twice is notified once; notification order is unspecified.
     */
    private final Set<ICustomSettingsListener<Object>> allKeysListeners = new HashSet<ICustomSettingsListener<Object>>();
    private final Map<Key<?>, Set<ICustomSettingsListener<?>>> listenersByKey = new HashMap<Key<?>, Set<ICustomSettingsListener<?>>>();
    /**
     * Key only overrides toString, so entries match by key identity, not by name.
     */
    private final Map<Key<?>, Object> valuesMap = new HashMap<Key<?>, Object>();

    private final IWidgetEventListener widgetEventListener = new WidgetEventAdapter() {
        @Override
        public void onWidgetCreated(IWidget widget) {
            process(widget, true);
        }

        @Override
        public void onWidgetDisposed(IWidget widget) {
            process(widget, false);
        }

        private void process(IWidget widget, boolean value) {
            ICustomSettingsManager.Key<Boolean> key = null;
            // maps widget panel ids to their "created" keys
            switch (widget.getPanelId()) {
            case 5:
                key = STRATEGIES_WIDGET_CREATED;
                break;
            case 6:
                key = NEWS_WIDGET_CREATED;
                break;
            case 7:
                key = CALENDAR_WIDGET_CREATED;
                break;
            case 8:
                key = EXPOSURE_WIDGET_CREATED;
                break;
            case 9:
                key = ALERTER_WIDGET_CREATED;
                break;
            case 10001:
                key = REMOTE_STORAGE_WIDGET_CREATED;
                break;
            }
            // Example: panel id 7 being created fires CALENDAR_WIDGET_CREATED with true and its
            // disposal fires false; any unlisted id fires nothing.
            if (key != null) {
                fireValueChanged(key, value);
            }
        }
    };

    @Override
    public void init() {
        GreedContext.getWidgetEventManager().addWidgetEventListener(widgetEventListener);
    }

    @Override
    public <T> void fireValueChanged(Key<T> key, T value) {
        // Stored before notifying, so a listener calling getValue already sees the new value.
        valuesMap.put(key, value);

        for (ICustomSettingsListener<Object> listener : allKeysListeners) {
            try {
                listener.valueChanged(key, value);
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
            }
        }

        // A listener registered both for all keys and for this key hears the change twice.
        Set<ICustomSettingsListener<?>> oneKeyListeners = listenersByKey.get(key);
        if (oneKeyListeners != null) {
            for (ICustomSettingsListener<?> listener : oneKeyListeners) {
                try {
                    ((ICustomSettingsListener<T>) listener).valueChanged(key, value);
                } catch (Throwable t) {
                    LOGGER.error(t.getMessage(), t);
                }
            }
        }
    }

    @Override
    public <T> T getValue(Key<T> key) {
        // A key mapped to null returns null; the default applies only to keys never fired, e.g.
        // RECONNECT_MENU_ITEM_ENABLED reads true until fired.
        return (T) valuesMap.getOrDefault(key, key.getDefaultValue());
    }

    @Override
    public void addListener(ICustomSettingsListener<Object> listener) {
        allKeysListeners.add(listener);
    }

    @Override
    public void removeListener(ICustomSettingsListener<Object> listener) {
        allKeysListeners.remove(listener);
    }

    @Override
    public <T> void addListener(Key<? extends T> key, ICustomSettingsListener<? super T> listener) {
        // The per-key set is made on first registration and stays in the map even after its last
        // listener is removed.
        Set<ICustomSettingsListener<?>> oneKeyListeners = listenersByKey.computeIfAbsent(key, k -> new HashSet<>());
        oneKeyListeners.add(listener);
    }

    @Override
    public <T> void removeListener(Key<? extends T> key, ICustomSettingsListener<? super T> listener) {
        Set<ICustomSettingsListener<?>> oneKeyListeners = listenersByKey.get(key);
        if (oneKeyListeners != null) {
            oneKeyListeners.remove(listener);
        }
    }

    @Override
    public <T> void addListener(Collection<Key<? extends T>> keys, ICustomSettingsListener<? super T> listener) {
        for (Key<? extends T> key : keys) {
            addListener(key, listener);
        }
    }

    @Override
    public <T> void removeListener(Collection<Key<? extends T>> keys, ICustomSettingsListener<? super T> listener) {
        for (Key<? extends T> key : keys) {
            removeListener(key, listener);
        }
    }

    @Override
    public void dispose() {
        IWidgetEventManager widgetEventManager = GreedContext.getWidgetEventManager();
        if (widgetEventManager != null) {
            widgetEventManager.removeWidgetEventListener(widgetEventListener);
        }

        allKeysListeners.clear();
        listenersByKey.clear();
        // Afterwards getValue returns defaults again and widget events no longer change values
        // unless init() is called again.
        valuesMap.clear();
    }

}
