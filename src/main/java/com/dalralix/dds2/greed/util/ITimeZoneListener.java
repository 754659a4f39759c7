package com.dalralix.dds2.greed.util;

import com.dalralix.api.JFTimeZone;

/**
 * Told when the user picks another platform time zone.
 */
public interface ITimeZoneListener {

    void updateTimeZone(JFTimeZone timeZone);
}
