package com.dalralix.api.indicators;

/** SKELETON */
public interface IIndicator {
}
