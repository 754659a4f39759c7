package com.dalralix.api.feed.util;

/** SKELETON */
public class RenkoFeedDescriptor {
}
