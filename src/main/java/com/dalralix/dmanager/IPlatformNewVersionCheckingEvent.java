/*
 * Single trigger method for one pass of new-version checking.
 */
package com.dalralix.dmanager;

public interface IPlatformNewVersionCheckingEvent {
    void newVersionCheckingEvent();
}
