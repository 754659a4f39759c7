package com.dalralix.api.impl;

/** SKELETON */
public class VJFStrategyWrapper {
}
