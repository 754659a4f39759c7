package com.dalralix.charts.persistence;

import java.util.List;

/**
 * The settings the charts keep in the platform's settings storage: the custom indicators enabled
 * on charts.
 */
public interface SettingsStorage {

    /** The custom indicators the user enabled, by their binary files. */
    List<EnabledIndicatorBean> getEnabledIndicators();
}
