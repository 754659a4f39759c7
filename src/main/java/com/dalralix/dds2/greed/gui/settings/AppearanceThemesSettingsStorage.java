/*
 * Stores and loads the platform appearance theme name, zoom mode and last chosen chart theme under
 * one lazily created java.util.prefs node below JForexPreferences.systemRoot. When the
 * jnlp.useNewLoginDialog system property is true, the theme and zoom loaders ignore stored values
 * and map the login dialog bean's choices instead, falling back to LIGHT and STANDARD on any
 * failure. The put methods always write to the node in either mode. The chart theme loader prefers
 * a saved non-default name and otherwise derives a default from the current platform theme.
 */
package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.chart.IChartTheme;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.JForexPreferences;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.IAppearanceThemeManager.AppearanceTheme;
import com.dalralix.service.IAppearanceThemeManager.ZoomMode;
import com.dalralix.service.IAppearanceThemesSettingsStorage;
import com.dalralix.service.UICoreServiceProvider;

import java.awt.GraphicsEnvironment;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppearanceThemesSettingsStorage implements IAppearanceThemesSettingsStorage {

    private static Logger LOGGER = LoggerFactory.getLogger(AppearanceThemesSettingsStorage.class);

    private static final String APPEARANCE_THEME_ROOT_NODE_KEY = "AppearanceTheme";
    private static final String APPEARANCE_THEME_NAME = "appearanceThemeName";
    /**
     * The stored key text for the zoom mode is appearanceFontMode; changing any key string leaves
     * values saved under the old key unread.
     */
    private static final String APPEARANCE_ZOOM_MODE = "appearanceFontMode";
    private static final String SELECTED_DEFAULT_THEME = "selectedDefaultTheme";

    private Preferences appearanceThemeRoot;

    private Preferences getAppearanceThemeRootNode() {
        if (appearanceThemeRoot == null) {
            appearanceThemeRoot = JForexPreferences.systemRoot.node(APPEARANCE_THEME_ROOT_NODE_KEY);
        }
        return appearanceThemeRoot;
    }

    @Override
    public String loadAppearanceThemeNameOrPath() {
        // Boolean.getBoolean is true only when the property exists and equals true, ignoring case;
        // an unset property selects the stored-preferences branch.
        if (Boolean.getBoolean("jnlp.useNewLoginDialog")) {
            try {
                ILoginDialogController loginDialogController = GreedContext.getLoginDialogController();
                LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
                PlatformThemeValue platformThemeValue = loginDialogBean.getPlatformThemeValue();
                // A null theme value makes this switch throw NullPointerException, which is
                // logged; that case and any unlisted constant end at the LIGHT fallback.
                switch (platformThemeValue) {
                    case DARK_THEME:
                        return AppearanceTheme.DARK.name();
                    case DARK_BLUE_THEME:
                        return AppearanceTheme.DARK_BLUE.name();
                    case DEFAULT_THEME:
                        return AppearanceTheme.LIGHT.name();
                }
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
            return AppearanceTheme.LIGHT.name();
        } else {
            Preferences appearanceNode = getAppearanceThemeRootNode();
            // Returns null when no theme name has been stored.
            return appearanceNode.get(APPEARANCE_THEME_NAME, null);
        }
    }

    @Override
    public void putAppearanceThemeNameOrPath(String data){
        Preferences appearanceNode = getAppearanceThemeRootNode();
        appearanceNode.put(APPEARANCE_THEME_NAME, data);
    }

    @Override
    public IAppearanceThemeManager.ZoomMode loadZoomMode() {
        if (Boolean.getBoolean("jnlp.useNewLoginDialog")) {
            try {
                ILoginDialogController loginDialogController = GreedContext.getLoginDialogController();
                LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
                PlatformZoomValue platformZoomValue = loginDialogBean.getPlatformZoomValue();
                switch (platformZoomValue) {
                    case x100:
                        return ZoomMode.STANDARD;
                    case x110:
                        return ZoomMode.LARGE_110;
                    case x125:
                        return ZoomMode.LARGE_125;
                    case x150:
                        return ZoomMode.LARGE_150;
                }
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
            return ZoomMode.STANDARD;
        } else {
            Preferences appearanceNode = getAppearanceThemeRootNode();
            // The screen-based default is computed on every call, even when a stored zoom mode
            // makes it unused.
            ZoomMode defaultMode = getDefaultMode();
            // The stored text must be a ZoomMode constant name, as putZoomMode writes; other text
            // makes valueOf throw IllegalArgumentException to the caller.
            return ZoomMode.valueOf(appearanceNode.get(APPEARANCE_ZOOM_MODE, defaultMode.name()));
        }
    }

    private ZoomMode getDefaultMode() {
        // For example, a width of 1366 gives STANDARD, 1920 gives LARGE_110 (at least 1900, below
        // 3000), and 3840 gives LARGE_125.
        int screenWidth = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode().getWidth();
        if (screenWidth < 1900) {
            return ZoomMode.STANDARD;
        } else if (screenWidth < 3000) {
            return ZoomMode.LARGE_110;
        } else {
            return ZoomMode.LARGE_125;
        }
    }

    @Override
    public void putZoomMode(IAppearanceThemeManager.ZoomMode zoomMode){
        Preferences appearanceNode = getAppearanceThemeRootNode();
        // Writing name() lets loadZoomMode read it back with valueOf; a null zoomMode throws
        // NullPointerException here.
        appearanceNode.put(APPEARANCE_ZOOM_MODE, zoomMode.name());
    }

    @Override
    public void saveLastUsedChartTheme(String themeName){
        Preferences themesRootNode = getAppearanceThemeRootNode();
        // A default theme name is saved as given, but loadLastUsedChartTheme ignores it and
        // derives the default from the platform theme again.
        themesRootNode.put(SELECTED_DEFAULT_THEME, themeName);
    }

    @Override
    public String loadLastUsedChartTheme() {
        // return default light theme
        String themeName = IChartTheme.Predefined.RED_GREEN_ON_WHITE.getName();
        try {
            Preferences themesRootNode = getAppearanceThemeRootNode();
            String savedChartThemeName = themesRootNode.get(SELECTED_DEFAULT_THEME, null);
            // A saved name wins only if present and not reported as a default by
            // ChartThemeManager, so a user theme persists while defaults follow the platform
            // theme.
            if(savedChartThemeName != null && !ChartThemeManager.getInstance().isDefault(savedChartThemeName)){
                return savedChartThemeName;
            } else {
                //get the default theme corresponding to the current platform theme
                IAppearanceThemeManager appThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
                // Without a theme manager, themeName keeps the RED_GREEN_ON_WHITE name set above.
                if(appThemeManager != null){
                    AppearanceTheme platformTheme = appThemeManager.getCurrentTheme();
                    switch (platformTheme){
                    case LIGHT:
                        themeName = ChartThemeManager.getDefaultLightTheme().getName();
                        break;
                    case DARK:
                          themeName = ChartThemeManager.getDefaultDarkTheme().getName();
                        break;
                    case DARK_BLUE:
                          themeName = ChartThemeManager.getDefaultDarkBlueTheme().getName();
                        break;
                    default:
                          themeName = ChartThemeManager.getDefaultLightTheme().getName();
                        break;
                    }
                }
            }
        }
        catch (Throwable e) {
            // Any throwable is logged, and the method returns themeName as it stands, which is the
            // RED_GREEN_ON_WHITE name unless the switch had already replaced it.
            LOGGER.error(e.getMessage(), e);
        }
        return themeName;
    }
}
