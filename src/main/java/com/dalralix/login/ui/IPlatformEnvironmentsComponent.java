/*
 * Declares what a Swing-backed selector of platform environments must offer: callers supply the
 * list of environments and the current one with its parameters, enable entries and selection
 * events, register change listeners, track demo and live presence flags, and fetch the AWT
 * Component to embed.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformEnvironmentParametersBean;

import java.awt.Component;
import java.util.List;

public interface IPlatformEnvironmentsComponent {

    void setPlatformEnvironment(PlatformEnvironment platformEnvironment, PlatformEnvironmentParametersBean platformEnvironmentParametersBean);

    PlatformEnvironment getPlatformEnvironment();

    void enablePlatformEnvironment(PlatformEnvironment platformEnvironment, boolean isEnabled);

    void addPlatformEnvironmentChangeListener(IPlatformEnvironmentChangeListener platformEnvironmentChangeListener);

    void enablePlatformEnvironmentSelectionEvent(boolean shouldEnable);

    void setPlatformEnvironmentsEnabled(boolean shouldEnable);

    void setPlatformEnvironments(List<PlatformEnvironment> platformEnvironments);

    /**
     * The only member that exposes the underlying widget, so callers can add it to a layout
     * without knowing its concrete type.
     */
    Component getComponent();

    boolean isDemoEnvironmentExists();
    
    void setDemoEnvironmentExists(boolean isDemoEnvironmentExists);
    
    boolean isLiveEnvironmentExists();
    
    void setLiveEnvironmentExists(boolean isLiveEnvironmentExists);
    
    void setDisabledFlatBorder();

}
