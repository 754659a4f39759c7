package com.dalralix.service;

/**
 * Entry point to the UI kit's services. The appearance theme manager is created on first use with
 * the light theme and the standard zoom, so widgets can be built at any time.
 */
public final class UICoreServiceProvider {

    private static volatile IAppearanceThemeManager appearanceThemeManager;

    private UICoreServiceProvider() {
    }

    public static IAppearanceThemeManager getAppearanceThemeManager() {
        IAppearanceThemeManager manager = appearanceThemeManager;
        if (manager == null) {
            synchronized (UICoreServiceProvider.class) {
                manager = appearanceThemeManager;
                if (manager == null) {
                    manager = new AppearanceThemeManager();
                    appearanceThemeManager = manager;
                }
            }
        }
        return manager;
    }
}
