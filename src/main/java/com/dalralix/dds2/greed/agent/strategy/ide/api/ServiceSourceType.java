package com.dalralix.dds2.greed.agent.strategy.ide.api;

/**
 * What a workspace source file is compiled into: the class its compiled file must hold is a
 * strategy, a plugin or a custom indicator.
 */
public enum ServiceSourceType {
    STRATEGY,
    PLUGIN,
    INDICATOR
}
