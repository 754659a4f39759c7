/*
 * Callback that receives an environment and the new platform version.
 */
package com.dalralix.dmanager;

public interface INewPlatformVersionAvailabilityEvent {
    void newPlatformVersionReleased(String platformEnvironment, String newPlatformVersion);
}
