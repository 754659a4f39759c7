package com.dalralix.api.plugins;

/** SKELETON */
public interface IPluginContext {
}
