package com.dalralix.api;

/** SKELETON */
public interface ICalendarMessage {
}
