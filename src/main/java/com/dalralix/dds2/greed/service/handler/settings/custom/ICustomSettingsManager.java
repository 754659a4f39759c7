/*
 * Declares a typed settings bus in which each key carries its value type and a default, and
 * listeners subscribe either to every key or to chosen keys. The Key constructor is private, so
 * only this interface creates keys, and the constants below are all of them.
 */
package com.dalralix.dds2.greed.service.handler.settings.custom;

import java.util.Collection;

public interface ICustomSettingsManager {
    void init();

    <T> void fireValueChanged(Key<T> key, T value);

    <T> T getValue(Key<T> key);

    void addListener(ICustomSettingsListener<Object> listener);

    void removeListener(ICustomSettingsListener<Object> listener);

    <T> void addListener(Key<? extends T> key, ICustomSettingsListener<? super T> listener);

    <T> void removeListener(Key<? extends T> key, ICustomSettingsListener<? super T> listener);

    <T> void addListener(Collection<Key<? extends T>> keys, ICustomSettingsListener<? super T> listener);

    <T> void removeListener(Collection<Key<? extends T>> keys, ICustomSettingsListener<? super T> listener);

    void dispose();

    /**
     * Has no equals or hashCode, so two keys with the same name are still different keys.
     */
    class Key<V> {
        private final String name;
        private final V defaultValue;

        private Key(String name, V defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        /**
         * Unchecked cast: a value of the wrong type passes here and fails with ClassCastException
         * where the result is used as V.
         */
        @SuppressWarnings("unchecked")
        public V castValue(Object value) {
            return (V) value;
        }

        public V getDefaultValue() {
            return defaultValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Defaults to true, unlike the other keys here, which default to false.
     */
    public static final Key<Boolean> RECONNECT_MENU_ITEM_ENABLED = new Key<>("RECONNECT_MENU_ITEM_ENABLED", true);
    public static final Key<Boolean> RELEASE_NOTES_MENU_ITEM_VISIBLE = new Key<>("RELEASE_NOTES_MENU_ITEM_VISIBLE", false);
    public static final Key<Boolean> WHATS_NEW_MENU_ITEM_VISIBLE = new Key<>("WHATS_NEW_MENU_ITEM_VISIBLE", false);
    public static final Key<Boolean> NEWS_WIDGET_CREATED = new Key<>("NEWS_WIDGET_CREATED", false);
    public static final Key<Boolean> CALENDAR_WIDGET_CREATED = new Key<>("CALENDAR_WIDGET_CREATED", false);
    public static final Key<Boolean> ALERTER_WIDGET_CREATED = new Key<>("ALERTER_WIDGET_CREATED", false);
    public static final Key<Boolean> STRATEGIES_WIDGET_CREATED = new Key<>("STRATEGIES_WIDGET_CREATED", false);
    public static final Key<Boolean> REMOTE_STORAGE_WIDGET_CREATED = new Key<>("REMOTE_STORAGE_WIDGET_CREATED", false);
    public static final Key<Boolean> EXPOSURE_WIDGET_CREATED = new Key<>("EXPOSURE_WIDGET_CREATED", false);
    /**
     * CustomSettingsManager's widget listener never sets this key or the next one.
     */
    public static final Key<Boolean> MARKET_OVERVIEW_CREATED = new Key<>("MARKET_OVERVIEW_CREATED", false);
    public static final Key<Boolean> HISTORICAL_DATA_MANAGER_CREATED = new Key<>("HISTORICAL_DATA_MANAGER_CREATED", false);

}
