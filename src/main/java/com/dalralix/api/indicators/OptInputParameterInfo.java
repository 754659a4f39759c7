package com.dalralix.api.indicators;

/** SKELETON */
public class OptInputParameterInfo {
}
