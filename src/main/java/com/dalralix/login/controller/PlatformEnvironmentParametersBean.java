package com.dalralix.login.controller;

/**
 * Tells how an environment change came about.
 */
public class PlatformEnvironmentParametersBean {

    private final boolean changedByUi;

    public PlatformEnvironmentParametersBean(boolean changedByUi) {
        this.changedByUi = changedByUi;
    }

    /**
     * @return true when the user clicked the environment, false when code set it
     */
    public boolean isChangedByUi() {
        return changedByUi;
    }
}
