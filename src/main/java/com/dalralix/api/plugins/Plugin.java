package com.dalralix.api.plugins;

/** SKELETON */
public abstract class Plugin {
}
