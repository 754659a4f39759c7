package com.dalralix.api.instrument;

/** SKELETON */
public class InstrumentAvailabilityManager {
}
