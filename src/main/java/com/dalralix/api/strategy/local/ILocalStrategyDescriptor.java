package com.dalralix.api.strategy.local;

/** SKELETON */
public interface ILocalStrategyDescriptor {
}
