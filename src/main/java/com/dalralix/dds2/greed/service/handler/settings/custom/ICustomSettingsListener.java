package com.dalralix.dds2.greed.service.handler.settings.custom;

/**
 * T is the value type this listener accepts. A listener typed Object can be registered for all
 * keys.
 */
public interface ICustomSettingsListener<T> {
    /**
     * Notify listener about value changing.
     *
     * @param key {@link ICustomSettingsManager.Key} its value was changed
     * @param value new value
     */
    void valueChanged(ICustomSettingsManager.Key<? extends T> key, T value);
}
