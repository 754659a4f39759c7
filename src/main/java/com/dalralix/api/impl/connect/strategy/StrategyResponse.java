package com.dalralix.api.impl.connect.strategy;

/** SKELETON */
public class StrategyResponse {
}
