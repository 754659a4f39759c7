package com.dalralix.api;

/** SKELETON */
public class ChartObjectEvent {
}
