package com.dalralix.dds2.greed.agent.strategy.ide.api;

/**
 * Base of file change listeners that are written as anonymous classes.
 */
public abstract class FileChangeListenerAdapter implements FileChangeListener {
}
