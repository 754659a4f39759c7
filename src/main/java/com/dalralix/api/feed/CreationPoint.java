package com.dalralix.api.feed;

/** SKELETON */
public enum CreationPoint {
}
