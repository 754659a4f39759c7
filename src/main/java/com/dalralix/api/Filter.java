package com.dalralix.api;

/** SKELETON */
public enum Filter {
}
