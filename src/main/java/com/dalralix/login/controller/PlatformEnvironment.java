package com.dalralix.login.controller;

import java.util.Locale;

/**
 * The trading environments the dialog can sign in to. DEMO_3 and LIVE_3 are the beta builds of
 * DEMO and LIVE. Each constant carries the state of its installed platform, which the updater
 * sets.
 */
public enum PlatformEnvironment {
    TEST,
    PREDEMO,
    DEMO,
    DEMO_3,
    LIVE,
    LIVE_3;

    private volatile String platformVersion;
    private volatile boolean platformExists;
    private volatile boolean platformMustBeUpdated;
    private volatile boolean platformUpdateFailed;
    private volatile boolean platformVersionVerifyFailed;

    /**
     * @param value an environment name in any case, e.g. "demo" or "LIVE_3"
     * @throws IllegalArgumentException for an unknown or null name
     */
    public static PlatformEnvironment fromValue(String value) {
        if (value == null) {
            throw new IllegalArgumentException("The platform environment is null");
        }
        return valueOf(value.trim().toUpperCase(Locale.ROOT));
    }

    /**
     * @return the name used in settings, system properties and the sign-in request
     */
    public String getEnvironment() {
        return name();
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    /** Same value as {@link #getPlatformVersion()}. */
    public String getVersion() {
        return platformVersion;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public boolean isPlatformExists() {
        return platformExists;
    }

    public void setPlatformExists(boolean platformExists) {
        this.platformExists = platformExists;
    }

    public boolean platformMustBeUpdated() {
        return platformMustBeUpdated;
    }

    public void setPlatformMustBeUpdated(boolean platformMustBeUpdated) {
        this.platformMustBeUpdated = platformMustBeUpdated;
    }

    public boolean isPlatformUpdateFailed() {
        return platformUpdateFailed;
    }

    public void setPlatformUpdateFailed(boolean platformUpdateFailed) {
        this.platformUpdateFailed = platformUpdateFailed;
    }

    public boolean isPlatformVersionVerifyFailed() {
        return platformVersionVerifyFailed;
    }

    public void setPlatformVersionVerifyFailed(boolean platformVersionVerifyFailed) {
        this.platformVersionVerifyFailed = platformVersionVerifyFailed;
    }
}
