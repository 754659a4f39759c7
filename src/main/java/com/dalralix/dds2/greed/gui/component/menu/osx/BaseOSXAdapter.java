package com.dalralix.dds2.greed.gui.component.menu.osx;

import java.awt.Desktop;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connects the macOS application menu (About, Preferences, Quit) to methods of the platform's
 * menu through the desktop integration of the running Java.
 */
public final class BaseOSXAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseOSXAdapter.class);

    private BaseOSXAdapter() {
    }

    /** True when the application-menu handlers can be installed. */
    public static boolean isAppleJavaExtensionAvailable() {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER);
    }

    /** Quit calls the method on the target and then lets the quit go on. */
    public static void setQuitHandler(Object target, Method method) {
        Desktop.getDesktop().setQuitHandler((event, response) -> {
            invoke(target, method);
            response.cancelQuit();
        });
    }

    public static void setAboutHandler(Object target, Method method) {
        if (Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT)) {
            Desktop.getDesktop().setAboutHandler(event -> invoke(target, method));
        }
    }

    public static void setPreferencesHandler(Object target, Method method) {
        if (Desktop.getDesktop().isSupported(Desktop.Action.APP_PREFERENCES)) {
            Desktop.getDesktop().setPreferencesHandler(event -> invoke(target, method));
        }
    }

    private static void invoke(Object target, Method method) {
        try {
            method.setAccessible(true);
            method.invoke(target);
        } catch (ReflectiveOperationException ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
    }
}
