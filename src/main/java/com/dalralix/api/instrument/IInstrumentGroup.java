package com.dalralix.api.instrument;

/** SKELETON */
public interface IInstrumentGroup {
}
