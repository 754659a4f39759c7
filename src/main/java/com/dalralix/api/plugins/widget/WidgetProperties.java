package com.dalralix.api.plugins.widget;

/** SKELETON */
public class WidgetProperties {
}
