package com.dalralix.api.plugins.widget;

/** SKELETON */
public interface IPluginWidget {
}
