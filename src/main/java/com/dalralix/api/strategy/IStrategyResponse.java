package com.dalralix.api.strategy;

/** SKELETON */
public interface IStrategyResponse {
}
