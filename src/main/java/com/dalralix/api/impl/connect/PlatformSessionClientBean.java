package com.dalralix.api.impl.connect;

/**
 * What the platform knows about its own client session beyond the login values in the common
 * context: the URL scheme (https or http) the session's servers were reached with, which web pages
 * opened for the session are called with.
 */
public final class PlatformSessionClientBean {

    /** The scheme while the session has not said otherwise. */
    public static final String DEFAULT_SCHEME = "https";

    private static final PlatformSessionClientBean INSTANCE = new PlatformSessionClientBean();

    private volatile String scheme = DEFAULT_SCHEME;

    private PlatformSessionClientBean() {
    }

    public static PlatformSessionClientBean getInstance() {
        return INSTANCE;
    }

    public String getScheme() {
        return scheme;
    }

    /** Null goes back to the default. */
    public void setScheme(String scheme) {
        this.scheme = scheme == null || scheme.isEmpty() ? DEFAULT_SCHEME : scheme;
    }

    /** Takes the scheme of a server URL such as https://host/path; a URL without one changes nothing. */
    public void setSchemeFromUrl(String url) {
        if (url != null) {
            int i = url.indexOf("://");
            if (i > 0) {
                setScheme(url.substring(0, i).toLowerCase());
            }
        }
    }
}
