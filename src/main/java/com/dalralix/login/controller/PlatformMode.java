package com.dalralix.login.controller;

/**
 * The platform flavour chosen in the classic footer.
 */
public enum PlatformMode {
    PLATFORM,
    STANDARD
}
