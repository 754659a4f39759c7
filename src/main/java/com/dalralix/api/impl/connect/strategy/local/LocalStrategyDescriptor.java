package com.dalralix.api.impl.connect.strategy.local;

/** SKELETON */
public class LocalStrategyDescriptor {
}
