package com.dalralix.api.impl.connect.plugin;

/** SKELETON */
public class PluginTaskManager {
}
