package com.dalralix.transport.common.datafeed;

/**
 * Kinds of files the platform saves and stores remotely.
 */
public enum FileType {
    STRATEGY,
    INDICATOR,
    PLUGIN
}
