package com.dalralix.api.instrument;

/** SKELETON */
public class AvailableInstrumentProvider {
}
