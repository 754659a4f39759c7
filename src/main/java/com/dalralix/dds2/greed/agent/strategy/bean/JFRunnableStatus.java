package com.dalralix.dds2.greed.agent.strategy.bean;

/**
 * The run state of a strategy or plugin of the workspace.
 */
public enum JFRunnableStatus {
    INITIALIZING,
    WAITING_FOR_PARAMETERS,
    STARTING,
    RUNNING,
    STOPPED
}
