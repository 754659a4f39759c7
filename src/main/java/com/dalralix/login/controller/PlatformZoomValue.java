package com.dalralix.login.controller;

/**
 * Zoom levels offered in the login dialog's visual settings.
 */
public enum PlatformZoomValue {
    x100(1.0f),
    x110(1.1f),
    x125(1.25f),
    x150(1.5f);

    private final float ratio;

    PlatformZoomValue(float ratio) {
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    public String toString() {
        return Math.round(ratio * 100) + "%";
    }
}
