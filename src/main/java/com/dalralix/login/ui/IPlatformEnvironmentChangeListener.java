package com.dalralix.login.ui;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformEnvironmentParametersBean;

/**
 * Implementations receive both the previous and new environment together with the new
 * environment's parameters.
 */
public interface IPlatformEnvironmentChangeListener {
    
    /**
     * Called when the platform environment changes.
     * @param oldType
     * @param newType
     * @param platformEnvironmentBean
     */
    void changed(PlatformEnvironment oldType, PlatformEnvironment newType, PlatformEnvironmentParametersBean platformEnvironmentBean);
}
