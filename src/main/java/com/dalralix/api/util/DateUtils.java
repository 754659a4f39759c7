package com.dalralix.api.util;

/** SKELETON */
public class DateUtils {
}
