package com.dalralix.api;

/** SKELETON */
public enum DataType {
}
