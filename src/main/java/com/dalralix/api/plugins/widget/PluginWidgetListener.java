package com.dalralix.api.plugins.widget;

/** SKELETON */
public abstract class PluginWidgetListener {
}
