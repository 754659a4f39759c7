package com.dalralix.msg.router.settings;

/**
 * Marker for router settings container messages.
 */
public interface RouterSettingsContainer {
}
