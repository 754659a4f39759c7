package com.dalralix.dds2.greed.gui.component.menu.osx;

import java.awt.Window;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Native macOS full screen, reached by reflection so the platform runs where Apple's extension
 * classes are absent: there every call reports that nothing was done.
 */
public final class FullScreenOSXAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(FullScreenOSXAdapter.class);

    private FullScreenOSXAdapter() {
    }

    /** Lets the window enter native full screen (its title bar gets the full-screen button). */
    public static void setFullScreedEnable(Window window) throws Exception {
        Class<?> utilities = Class.forName("com.apple.eawt.FullScreenUtilities");
        Method method = utilities.getMethod("setWindowCanFullScreen", Window.class, boolean.class);
        method.invoke(null, window, Boolean.TRUE);
    }

    /** Switches the window in or out of native full screen; false when that is not available. */
    public static boolean toggleFullScreen(Window window) {
        try {
            Class<?> application = Class.forName("com.apple.eawt.Application");
            Object instance = application.getMethod("getApplication").invoke(null);
            application.getMethod("requestToggleFullScreen", Window.class).invoke(instance, window);
            return true;
        } catch (ReflectiveOperationException | LinkageError ex) {
            LOGGER.debug("Native full screen is not available: {}", ex.toString());
            return false;
        }
    }
}
