package com.dalralix.dds2.greed.util;

/**
 * Whether a stored remember-me token allows signing in without a password, and whether that
 * happens by itself at start.
 */
public class PlatformRememberMeAuthBean {

    private final boolean autoAuthByRememberMeTokenPossible;
    private final boolean authByRememberMeTokenPossible;

    public PlatformRememberMeAuthBean(boolean autoAuthByRememberMeTokenPossible, boolean authByRememberMeTokenPossible) {
        this.autoAuthByRememberMeTokenPossible = autoAuthByRememberMeTokenPossible;
        this.authByRememberMeTokenPossible = authByRememberMeTokenPossible;
    }

    /** Sign in at start without asking. */
    public boolean autoAuthByRememberMeTokenIsPossible() {
        return autoAuthByRememberMeTokenPossible;
    }

    /** A token is stored for the last user. */
    public boolean authByRememberMeTokenIsPossible() {
        return authByRememberMeTokenPossible;
    }
}
