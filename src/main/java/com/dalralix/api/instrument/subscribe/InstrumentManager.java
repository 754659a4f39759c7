package com.dalralix.api.instrument.subscribe;

/** SKELETON */
public class InstrumentManager {
}
