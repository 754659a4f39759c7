package com.dalralix.login.controller;

/**
 * How the dialog was launched: by the stand-alone installation or by Java Web Start.
 */
public enum LoginDialogMode {
    STAND_ALONE,
    WEB_START;

    /**
     * @return true when a beta build of DEMO is installed next to DEMO (the updater gave DEMO_3 a
     *         version)
     */
    public boolean isDemoAndDemoBeta() {
        return PlatformEnvironment.DEMO_3.getVersion() != null;
    }

    /**
     * @return true when a beta build of LIVE is installed next to LIVE
     */
    public boolean isLiveAndLiveBeta() {
        return PlatformEnvironment.LIVE_3.getVersion() != null;
    }
}
