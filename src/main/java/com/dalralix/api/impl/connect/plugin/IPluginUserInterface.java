package com.dalralix.api.impl.connect.plugin;

/** SKELETON */
public interface IPluginUserInterface {
}
