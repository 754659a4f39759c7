package com.dalralix.login.controller;

/**
 * Told when the user selects another environment.
 */
public interface IPlatformEnvironmentListener {

    void newEnvironmentSelected(PlatformEnvironment platformEnvironmentSelected, PlatformEnvironment platformEnvironmentDeselected);
}
