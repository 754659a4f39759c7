package com.dalralix.api.impl.connect;

/** SKELETON */
public class PingResult {
}
