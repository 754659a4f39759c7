package com.dalralix.dds2.greed.agent.strategy.ide.api;

/**
 * How a source file changed: saved under a new name for a strategy that was never saved, or an
 * existing one saved (or renamed).
 */
public class FileChangeSettingsBean {

    private final boolean newStrategy;

    public FileChangeSettingsBean(boolean newStrategy) {
        this.newStrategy = newStrategy;
    }

    public boolean isNewStrategy() {
        return newStrategy;
    }
}
