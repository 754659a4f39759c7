package com.dalralix.dds2.greed.util;

/**
 * Tells how the platform was started.
 */
public final class PlatformLaunchUtil {

    /** Set by the platform's installed launcher to the installation directory. */
    public static final String INSTALL_DIR_PROPERTY = "standalone_installation_dir";

    private PlatformLaunchUtil() {
    }

    /**
     * True when started by the installed launcher (it passes the installation directory) rather
     * than from an IDE or the web.
     */
    public static boolean launchedFromStandAloneInstallation() {
        String dir = System.getProperty(INSTALL_DIR_PROPERTY);
        return dir != null && !dir.trim().isEmpty() && new java.io.File(dir).isDirectory();
    }
}
