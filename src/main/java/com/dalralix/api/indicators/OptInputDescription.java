package com.dalralix.api.indicators;

/**
 * Describes the values an optional input of an indicator can take.
 */
public interface OptInputDescription {
}
