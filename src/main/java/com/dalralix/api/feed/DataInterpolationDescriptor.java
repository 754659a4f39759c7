package com.dalralix.api.feed;

/** SKELETON */
public class DataInterpolationDescriptor {
}
